/*
 * Dagger binding that builds DetailActivity and fills its injected fields. attach looks up the Bus
 * and CollectivService bindings plus the members binding of ProgressActivity. injectMembers then
 * assigns those values to the activity's fields and passes the object on to the supertype binding.
 * attach must run before get or injectMembers, because both use the bindings it stores.
 * getDependencies reports all three as members-injection dependencies so the linker can check the
 * graph.
 */
package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

/**
 * A binding for {@link DetailActivity} that injects its dependencies.
 * These classes are instantiated and invoked by Dagger. Typical application code has no need to
 * invoke these methods directly.
 */
public final class DetailActivity$$InjectAdapter extends Binding<DetailActivity>
        implements
        MembersInjector<DetailActivity>, Provider<DetailActivity> {
    private Binding<Bus> mBus;
    private Binding<CollectivService> mCollectivService;
    /**
     * Members-injection binding for the parent class, so the fields that ProgressActivity declares
     * are filled as well.
     */
    private Binding<ProgressActivity> supertype;

    public DetailActivity$$InjectAdapter() {
        // The provide key and the members key both name DetailActivity; false marks the binding as
        // not a singleton.
        super("za.co.jalnorix.activity.DetailActivity", "members/za.co.jalnorix.activity" +
                ".DetailActivity", false,
                DetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
                DetailActivity.class, getClass().getClassLoader());
        mCollectivService = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network" +
                ".CollectivService", DetailActivity.class,
                getClass().getClassLoader());
        // Passes false for mustHaveInjections and true for library, so the supertype resolves even
        // if it declares no injected fields of its own.
        supertype = (Binding<ProgressActivity>) linker.requestBinding("members/za.co.jalnorix.activity" +
                ".ProgressActivity", DetailActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public DetailActivity get() {
        DetailActivity result = new DetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mBus);
        injectMembersBindings.add(mCollectivService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(DetailActivity object) {
        object.mBus = mBus.get();
        object.mCollectivService = mCollectivService.get();
        // Parent fields are injected after this class's own two fields.
        supertype.injectMembers(object);
    }
}
