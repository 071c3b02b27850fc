/*
 * Supplies AppCategoriesGridFragment instances to the Dagger graph and fills their injected
 * fields: the Bus first, then whatever DaggerFragment injects.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

public final class AppCategoriesGridFragment$$InjectAdapter extends Binding<AppCategoriesGridFragment>
        implements MembersInjector<AppCategoriesGridFragment>, Provider<AppCategoriesGridFragment> {
    private Binding<Bus> mBus;
    private Binding<DaggerFragment> supertype;

    public AppCategoriesGridFragment$$InjectAdapter() {
        super("za.co.jalnorix.fragment.AppCategoriesGridFragment", "members/za.co.jalnorix.fragment.AppCategoriesGridFragment", false, AppCategoriesGridFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // attach must run before get or injectMembers, because it resolves both bindings those
        // methods read.
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppCategoriesGridFragment.class, getClass().getClassLoader());
        supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment", AppCategoriesGridFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public AppCategoriesGridFragment get() {
        AppCategoriesGridFragment result = new AppCategoriesGridFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are reported only as member-injection dependencies, since construction
        // uses the no-argument constructor.
        injectMembersBindings.add(mBus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(AppCategoriesGridFragment object) {
        object.mBus = mBus.get();
        // Delegating to the supertype binding injects the DaggerFragment fields after this class's
        // own field.
        supertype.injectMembers(object);
    }
}
