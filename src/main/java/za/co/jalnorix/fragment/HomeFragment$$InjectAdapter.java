/*
 * Dagger 1 binding that creates a HomeFragment and fills its injected fields. Dagger calls attach
 * first to look up the bindings for Bus, CollectivService and the DaggerFragment members; get and
 * injectMembers read those fields, so they only work after attach. getDependencies reports the
 * same three bindings so the graph can link and check them as members-injection needs.
 */
package za.co.jalnorix.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;

import za.co.jalnorix.network.CollectivService;

/**
 * Generated binding for the members of HomeFragment.
 */
public final class HomeFragment$$InjectAdapter extends Binding<HomeFragment> implements Provider<HomeFragment>, MembersInjector<HomeFragment> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mNetWorkManager;

  private Binding<DaggerFragment> supertype;

  @SuppressWarnings("unchecked")
  public HomeFragment$$InjectAdapter() {
    // The first key is the one this binding provides and the second is its members-injection key;
    // false marks it as not a singleton, so each get builds a new fragment.
    super("za.co.jalnorix.fragment.HomeFragment", "members/za.co.jalnorix.fragment.HomeFragment", false, HomeFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", HomeFragment.class, getClass().getClassLoader());
    mNetWorkManager = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService", HomeFragment.class, getClass().getClassLoader());

    // The supertype binding fills the fields declared on DaggerFragment, which this adapter does
    // not set itself.
    supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment", HomeFragment.class, getClass().getClassLoader(), false, true);
  }

  @SuppressWarnings("unchecked")
  @Override public HomeFragment get() {
    HomeFragment fragment = new HomeFragment();
    injectMembers(fragment);
    return fragment;
  }

  @SuppressWarnings("unchecked")
  @Override public void injectMembers(HomeFragment fragment) {
    // Each get asks the bound provider at injection time, so what the fragment receives follows
    // the scope of those bindings.
    fragment.mBus = mBus.get();
    fragment.mNetWorkManager = mNetWorkManager.get();

    // The superclass fields are filled after this class's own fields.
    supertype.injectMembers(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mNetWorkManager);

    injectMembersBindings.add(supertype);
  }

}
