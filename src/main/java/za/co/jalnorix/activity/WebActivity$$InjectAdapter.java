/*
 * Dagger binding that builds WebActivity instances and fills their AnalyticsManager field. It then
 * hands the rest of the member injection to the binding for FlurryActivity. The linker must call
 * attach before get or injectMembers, because both binding fields stay null until then. get
 * creates the activity with its no-argument constructor and then runs the same injectMembers path
 * used for instances the system creates.
 */
package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;

import za.co.jalnorix.util.AnalyticsManager;

/**
 * A {@code Binding<WebActivity>} implementation which satisfies
 * Dagger's requirement for an {@code @Inject}-annotated constructor.
 */
public final class WebActivity$$InjectAdapter extends Binding<WebActivity>
    implements MembersInjector<WebActivity>, Provider<WebActivity> {

  // Bindings for this object's supertype's members.
  private Binding<FlurryActivity> supertype;

  // Bindings for @Inject-annotated fields of this object.
  private Binding<AnalyticsManager> mAnalytics;

  /**
   * Creates a new binding with reasonable defaults.
   */
  public WebActivity$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name with a "members/"
    // prefix; false marks the binding as not a singleton, so each get returns a new object.
    super("za.co.jalnorix.activity.WebActivity", "members/za.co.jalnorix.activity.WebActivity", false, WebActivity.class);
  }

  /**
   * Links bindings. This {@code Binding} depends on
   * the {@code Binding}s of its injected fields and supertype's members,
   * and requests them from the given linker.
   */
  @SuppressWarnings("unchecked") // Imprecise Binding types make casts necessary.
  @Override public void attach(Linker linker) {
    mAnalytics = (Binding<AnalyticsManager>) linker.requestBinding("za.co.jalnorix.util.AnalyticsManager", WebActivity.class, getClass().getClassLoader());
    // The parent type is requested by its "members/" key, so it only injects FlurryActivity's
    // fields and never constructs anything.
    supertype = (Binding<FlurryActivity>) linker.requestBinding("members/za.co.jalnorix.activity.FlurryActivity", WebActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns a new WebActivity with its {@code @Inject}-annotated
   * fields injected.
   */
  @Override public WebActivity get() {
    WebActivity result = new WebActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Collects this {@code Binding}'s dependencies, adding them
   * to the given collection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported only as members-injection dependencies; getBindings stays
    // untouched because construction needs no arguments.
    injectMembersBindings.add(mAnalytics);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects {@code @Inject}-annotated fields of the given instance.
   */
  @Override public void injectMembers(WebActivity object) {
    // This class's own field is assigned first, then the FlurryActivity fields are filled on the
    // same object.
    object.mAnalytics = mAnalytics.get();
    supertype.injectMembers(object);
  }

}
