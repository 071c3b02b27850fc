package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import unnamed.bdw;
import unnamed.bhc;

import za.co.jalnorix.network.CollectivService;

public final class OperatorFragment$$InjectAdapter extends bhc<OperatorFragment>
    implements MembersInjector<OperatorFragment>, Provider<OperatorFragment> {
  private bhc<bdw> mBus;
  private bhc<CollectivService> mNetWorkManager;
  private bhc<DaggerFragment> daggerFragmentAdapter;

  public OperatorFragment$$InjectAdapter() {
    super("za.co.jalnorix.fragment.OperatorFragment", "members/za.co.jalnorix.fragment.OperatorFragment", false,
        OperatorFragment.class);
  }

  /**
   * Keys are fully qualified names written as strings, so renaming or moving these types does not
   * update them.
   */
  @Override public void attach(Linker linker) {
    mBus = (bhc<bdw>) linker.a("com.squareup.otto.Bus", OperatorFragment.class,
        getClass().getClassLoader());
    mNetWorkManager =
        (bhc<CollectivService>) linker.a("za.co.jalnorix.network.CollectivService",
            OperatorFragment.class, getClass().getClassLoader());
    daggerFragmentAdapter =
        (bhc<DaggerFragment>) linker.a("members/za.co.jalnorix.fragment.DaggerFragment",
            OperatorFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Each call makes a new fragment; nothing is cached.
   */
  @Override public OperatorFragment get() {
    final OperatorFragment result = new OperatorFragment();
    injectMembers(result);
    return result;
  }

  @Override public void getDependencies(Set<bhc<?>> getBindings, Set<bhc<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mNetWorkManager);
    injectMembersBindings.add(daggerFragmentAdapter);
  }

  /**
   * Subclass fields are filled first, then the superclass members through its own adapter.
   */
  @Override public void injectMembers(OperatorFragment object) {
    object.mBus = mBus.get();
    object.mNetWorkManager = mNetWorkManager.get();
    daggerFragmentAdapter.injectMembers(object);
  }
}
