/*
 * Wires the AnalyticsManager dependency into SettingsActivity for Dagger. attach must run first:
 * it asks the Linker for the AnalyticsManager binding, and injectMembers later copies that
 * binding's value into the activity's mAnalytics field. get creates a new activity and injects it
 * the same way, and getDependencies reports the binding as needed for member injection.
 */
package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;

import za.co.jalnorix.util.AnalyticsManager;

/**
 * A {@code Binding<SettingsActivity>} implementation which injects the
 * annotated fields of {@link SettingsActivity}.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity>
        implements MembersInjector<SettingsActivity>, Provider<SettingsActivity> {
    private Binding<AnalyticsManager> mAnalytics;

    public SettingsActivity$$InjectAdapter() {
        super("za.co.jalnorix.activity.SettingsActivity", "members/za.co.jalnorix.activity.SettingsActivity", false,
                SettingsActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The binding is requested by fully qualified type name, with SettingsActivity recorded as
        // the class that requires it.
        mAnalytics = (Binding<AnalyticsManager>) linker.requestBinding("za.co.jalnorix.util.AnalyticsManager",
                SettingsActivity.class, getClass().getClassLoader());
    }

    @Override
    public SettingsActivity get() {
        SettingsActivity result = new SettingsActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mAnalytics);
    }

    @Override
    public void injectMembers(SettingsActivity object) {
        object.mAnalytics = mAnalytics.get();
    }
}
