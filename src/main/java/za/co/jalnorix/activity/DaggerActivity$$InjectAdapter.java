package za.co.jalnorix.activity;

import dagger.MembersInjector;
import dagger.internal.Linker;

import java.util.Set;

import dagger.internal.Binding;

import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.DeviceDetail;

public final class DaggerActivity$$InjectAdapter extends Binding<DaggerActivity>
    implements MembersInjector<DaggerActivity> {
  private Binding<DeviceDetail> mDeviceDetail;
  private Binding<AnalyticsManager> mAnalytics;
  private Binding<FlurryActivity> supertype;

  public DaggerActivity$$InjectAdapter() {
    // The provide key is null because this abstract class is never created here, only injected. It
    // also does not implement Provider.
    super(null, "members/za.co.jalnorix.activity.DaggerActivity", false, DaggerActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mDeviceDetail = (Binding<DeviceDetail>)linker.requestBinding("za.co.jalnorix.util.DeviceDetail", DaggerActivity.class, getClass().getClassLoader());
    mAnalytics = (Binding<AnalyticsManager>)linker.requestBinding("za.co.jalnorix.util.AnalyticsManager", DaggerActivity.class, getClass().getClassLoader());
    // This resolves the superclass's members binding, so FlurryActivity fields are injected after
    // these.
    supertype = (Binding<FlurryActivity>)linker.requestBinding("members/za.co.jalnorix.activity.FlurryActivity", DaggerActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to inject the members of {@code DaggerActivity}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDeviceDetail);
    injectMembersBindings.add(mAnalytics);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<DaggerActivity>}.
   */
  @Override
  public void injectMembers(DaggerActivity object) {
    // Each get() runs after attach has linked the bindings; calling it before attach would hit
    // null fields.
    object.mDeviceDetail = mDeviceDetail.get();
    object.mAnalytics = mAnalytics.get();
    // The superclass runs last, after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
