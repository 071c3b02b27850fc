/*
 * Supplies Dagger with a binding for AppsFragment: attach resolves the Bus, CollectivService and
 * DaggerFragment member bindings from the linker, get builds a fragment and injects it, and
 * getDependencies reports those three bindings. attach has to run before get or injectMembers,
 * because both read the bindings it fills in.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

/**
 * A binding definition for {@code za.co.jalnorix.fragment.AppsFragment}.
 */
public final class AppsFragment$$InjectAdapter extends Binding<AppsFragment>
    implements MembersInjector<AppsFragment>, Provider<AppsFragment> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mCollectivService;
  private Binding<DaggerFragment> supertype;

  public AppsFragment$$InjectAdapter() {
    // Registers the class name as the provision key and the members/ prefixed name as the
    // injection key; false means it is not a singleton, so each get call builds a new fragment.
    super("za.co.jalnorix.fragment.AppsFragment", "members/za.co.jalnorix.fragment.AppsFragment", false, AppsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppsFragment.class, getClass().getClassLoader());
    mCollectivService = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService", AppsFragment.class, getClass().getClassLoader());
    supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment", AppsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public AppsFragment get() {
    AppsFragment result = new AppsFragment();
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
  public void injectMembers(AppsFragment object) {
    object.mBus = mBus.get();
    object.mCollectivService = mCollectivService.get();
    // The two fields are assigned first, then the supertype binding injects whatever
    // DaggerFragment declares.
    supertype.injectMembers(object);
  }

}
