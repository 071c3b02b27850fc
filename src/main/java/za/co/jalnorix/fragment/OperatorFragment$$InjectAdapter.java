/*
 * Dagger binding for OperatorFragment that both creates the fragment and fills its injected
 * fields. attach must run first, because it looks up the bindings for the Bus, the
 * CollectivService and the DaggerFragment superclass members. get builds a fragment with the
 * no-argument constructor, then calls injectMembers, which sets both fields and hands the
 * superclass fields to the parent binding.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

public final class OperatorFragment$$InjectAdapter extends Binding<OperatorFragment>
    implements MembersInjector<OperatorFragment>, Provider<OperatorFragment> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mNetWorkManager;
  private Binding<DaggerFragment> daggerFragmentAdapter;

  public OperatorFragment$$InjectAdapter() {
    // Registers both the provider key and the members key for the class; false marks it as not a
    // singleton, so each get returns a new fragment.
    super("za.co.jalnorix.fragment.OperatorFragment", "members/za.co.jalnorix.fragment.OperatorFragment", false,
        OperatorFragment.class);
  }

  @Override public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OperatorFragment.class,
        getClass().getClassLoader());
    mNetWorkManager =
        (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService",
            OperatorFragment.class, getClass().getClassLoader());
    daggerFragmentAdapter =
        (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment",
            OperatorFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public OperatorFragment get() {
    final OperatorFragment result = new OperatorFragment();
    injectMembers(result);
    return result;
  }

  /**
   * All three are members-injection dependencies; the constructor takes none, so getBindings stays
   * empty.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mNetWorkManager);
    injectMembersBindings.add(daggerFragmentAdapter);
  }

  @Override public void injectMembers(OperatorFragment object) {
    object.mBus = mBus.get();
    object.mNetWorkManager = mNetWorkManager.get();
    daggerFragmentAdapter.injectMembers(object);
  }
}
