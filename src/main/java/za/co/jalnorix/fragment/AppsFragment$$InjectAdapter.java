package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import unnamed.bdw;
import unnamed.bhc;

import za.co.jalnorix.network.CollectivService;

/**
 * A binding definition for {@code za.co.jalnorix.fragment.AppsFragment}.
 */
public final class AppsFragment$$InjectAdapter extends bhc<AppsFragment>
    implements MembersInjector<AppsFragment>, Provider<AppsFragment> {
  private bhc<bdw> mBus;
  private bhc<CollectivService> mCollectivService;
  private bhc<DaggerFragment> supertype;

  /**
   * Binding for AppsFragment under both its provision key and its members key.
   */
  public AppsFragment$$InjectAdapter() {
    super("za.co.jalnorix.fragment.AppsFragment", "members/za.co.jalnorix.fragment.AppsFragment", false, AppsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The bus field is looked up under the key "com.squareup.otto.Bus", so a binding with that
    // exact key must exist.
    mBus = (bhc<bdw>) linker.a("com.squareup.otto.Bus", AppsFragment.class, getClass().getClassLoader());
    mCollectivService = (bhc<CollectivService>) linker.a("za.co.jalnorix.network.CollectivService", AppsFragment.class, getClass().getClassLoader());
    // The supertype binding injects DaggerFragment's own members after this class's fields.
    supertype = (bhc<DaggerFragment>) linker.a("members/za.co.jalnorix.fragment.DaggerFragment", AppsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public AppsFragment get() {
    // Builds through the no-argument constructor, then injects.
    AppsFragment result = new AppsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<bhc<?>> getBindings, Set<bhc<?>> injectMembersBindings) {
    // All three are members bindings; none are listed as get bindings.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mCollectivService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AppsFragment object) {
    object.mBus = mBus.get();
    object.mCollectivService = mCollectivService.get();
    supertype.injectMembers(object);
  }

}
