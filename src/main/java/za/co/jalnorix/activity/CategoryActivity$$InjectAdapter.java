package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import com.squareup.otto.Bus;
import dagger.internal.Binding;

import za.co.jalnorix.network.CollectivService;

public final class CategoryActivity$$InjectAdapter extends Binding<CategoryActivity>
    implements MembersInjector<CategoryActivity>, Provider<CategoryActivity> {
  private Binding<Bus> mBus;
  private Binding<CollectivService> mCollectivService;
  private Binding<ProgressActivity> supertype;

  public CategoryActivity$$InjectAdapter() {
    // Registered under both a provide key and a members key. This lets the activity be created
    // here and also injected after the system creates it.
    super("za.co.jalnorix.activity.CategoryActivity", "members/za.co.jalnorix.activity.CategoryActivity", false, CategoryActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The key string must match the bus binding's key exactly. The field's own type name plays no
    // part in the lookup.
    mBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", CategoryActivity.class, getClass().getClassLoader());
    mCollectivService = (Binding<CollectivService>)linker.requestBinding("za.co.jalnorix.network.CollectivService", CategoryActivity.class, getClass().getClassLoader());
    // Looked up by members key so ProgressActivity's own @Inject fields are filled in the same
    // pass.
    supertype = (Binding<ProgressActivity>)linker.requestBinding("members/za.co.jalnorix.activity.ProgressActivity", CategoryActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<CategoryActivity>}.
   */
  @Override public CategoryActivity get() {
    CategoryActivity result = new CategoryActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Adds the bindings needed to inject the members of {@code CategoryActivity}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in injectMembersBindings; getBindings stays empty because the constructor takes
    // no arguments.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mCollectivService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<CategoryActivity>}.
   */
  @Override
  public void injectMembers(CategoryActivity object) {
    object.mBus = mBus.get();
    object.mCollectivService = mCollectivService.get();
    // Own fields are set first, then the superclass chain is injected.
    supertype.injectMembers(object);
  }

}
