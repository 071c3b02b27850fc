/*
 * Dagger binding that constructs PushNotificationTrackingActivity and fills its single injected
 * field. attach looks up the CollectivService binding, and injectMembers assigns that binding's
 * value to mCollectivService. attach must run first, because get and injectMembers both use the
 * stored binding. No supertype binding is requested, so getDependencies reports this one binding
 * as the only members-injection dependency.
 */
package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

/**
 * A binding for {@link PushNotificationTrackingActivity} that injects its
 * dependencies. These classes are instantiated and invoked by
 * Dagger. Typical application code has no need to invoke these methods directly.
 */
public final class PushNotificationTrackingActivity$$InjectAdapter
        extends Binding<PushNotificationTrackingActivity>
        implements MembersInjector<PushNotificationTrackingActivity>,
        Provider<PushNotificationTrackingActivity> {
    private Binding<CollectivService> mCollectivService;

    public PushNotificationTrackingActivity$$InjectAdapter() {
        // Not a singleton (false), keyed under both the provide key and the members key of the
        // activity.
        super("za.co.jalnorix.activity.PushNotificationTrackingActivity",
                "members/za.co.jalnorix.activity.PushNotificationTrackingActivity",
                false,
                PushNotificationTrackingActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mCollectivService = (Binding<CollectivService>) linker.requestBinding(
                "za.co.jalnorix.network.CollectivService",
                PushNotificationTrackingActivity.class, getClass().getClassLoader());
    }

    @Override
    public PushNotificationTrackingActivity get() {
        PushNotificationTrackingActivity result = new PushNotificationTrackingActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mCollectivService);
    }

    @Override
    public void injectMembers(PushNotificationTrackingActivity object) {
        object.mCollectivService = mCollectivService.get();
    }
}
