/*
 * Builds and fills VouchersFragment instances for Dagger. attach asks the Linker for the Bus,
 * CollectivService and DaggerFragment member bindings, and it must run before get or
 * injectMembers, which read those fields. get creates a fragment through the no-argument
 * constructor and then injects it. injectMembers sets mBus and mNetWorkManager, then passes the
 * object to the DaggerFragment binding so the parent class's fields are filled as well.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

public final class VouchersFragment$$InjectAdapter extends Binding<VouchersFragment> implements MembersInjector<VouchersFragment>, Provider<VouchersFragment> {
    private Binding<Bus> busBinding;
    private Binding<CollectivService> collectivServiceBinding;
    private Binding<DaggerFragment> supertype;

    public VouchersFragment$$InjectAdapter() {
        super("za.co.jalnorix.fragment.VouchersFragment", "members/za.co.jalnorix.fragment.VouchersFragment", false, VouchersFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VouchersFragment.class, getClass().getClassLoader());
        collectivServiceBinding = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService", VouchersFragment.class, getClass().getClassLoader());
        // The members/ key asks for the parent class's member injector, not for a provider of
        // DaggerFragment.
        supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment", VouchersFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public VouchersFragment get() {
        VouchersFragment result = new VouchersFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only member-injection dependencies are reported, because the constructor takes no
        // arguments.
        injectMembersBindings.add(busBinding);
        injectMembersBindings.add(collectivServiceBinding);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(VouchersFragment object) {
        object.mBus = busBinding.get();
        object.mNetWorkManager = collectivServiceBinding.get();
        supertype.injectMembers(object);
    }
}
