/*
 * Gives Dagger a binding for DownloadsFragment. attach looks up the Bus and CollectivService
 * bindings and the DaggerFragment members binding. injectMembers assigns the two fields and then
 * delegates to the parent binding. get creates a fresh fragment and runs that injection on it.
 * getDependencies lists the three bindings as member-injection dependencies. attach must come
 * first.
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
 * A binding definition for {@code za.co.jalnorix.fragment.DownloadsFragment}.
 */
public final class DownloadsFragment$$InjectAdapter extends Binding<DownloadsFragment>
    implements MembersInjector<DownloadsFragment>, Provider<DownloadsFragment> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mCollectivService;
  private Binding<DaggerFragment> supertype;

  public DownloadsFragment$$InjectAdapter() {
    // The plain class name is the key for providing instances and the members/ name is the key for
    // injecting fields; the false flag means a new instance is made on every get.
    super("za.co.jalnorix.fragment.DownloadsFragment", "members/za.co.jalnorix.fragment.DownloadsFragment", false, DownloadsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DownloadsFragment.class, getClass().getClassLoader());
    mCollectivService = (Binding<CollectivService>) linker.requestBinding("za.co.jalnorix.network.CollectivService", DownloadsFragment.class, getClass().getClassLoader());
    // The parent class is requested by its members key, since only its field injection is needed
    // here, not construction.
    supertype = (Binding<DaggerFragment>) linker.requestBinding("members/za.co.jalnorix.fragment.DaggerFragment", DownloadsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public DownloadsFragment get() {
    DownloadsFragment result = new DownloadsFragment();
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
  public void injectMembers(DownloadsFragment object) {
    object.mBus = mBus.get();
    object.mCollectivService = mCollectivService.get();
    // Runs after the subclass fields are set, covering anything injected on DaggerFragment itself.
    supertype.injectMembers(object);
  }

}
