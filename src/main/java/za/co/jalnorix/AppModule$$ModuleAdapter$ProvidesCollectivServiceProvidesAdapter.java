/*
 * Builds the CollectivService for the object graph from three other bindings. attach looks up the
 * Bus, DeviceDetail and AnalyticsManager bindings through the Linker, and getDependencies reports
 * them so the graph can validate the wiring. get then resolves each one and passes them to
 * AppModule.providesCollectivService. attach must run before get, because get reads the fields
 * that attach fills and they are null until then.
 */
package za.co.jalnorix;

import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Binding;
import com.squareup.otto.Bus;

import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.DeviceDetail;

public final class AppModule$$ModuleAdapter$ProvidesCollectivServiceProvidesAdapter
    extends ProvidesBinding<CollectivService>
    implements Provider<CollectivService> {
  private final AppModule module;
  private Binding<Bus> bus;
  private Binding<DeviceDetail> deviceDetail;
  private Binding<AnalyticsManager> analyticsManager;

  public AppModule$$ModuleAdapter$ProvidesCollectivServiceProvidesAdapter(AppModule module) {
    super("za.co.jalnorix.network.CollectivService", true, "za.co.jalnorix.AppModule", "providesCollectivService");
    this.module = module;
    setLibrary(true);
  }

  @Override
  @SuppressWarnings("unchecked") // Unsafe, but we know the types are valid.
  public void attach(Linker linker) {
    // Each lookup names the required type by its key, with AppModule as the requester and this
    // class's loader used to resolve it.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppModule.class, getClass().getClassLoader());
    deviceDetail = (Binding<DeviceDetail>) linker.requestBinding("za.co.jalnorix.util.DeviceDetail", AppModule.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("za.co.jalnorix.util.AnalyticsManager", AppModule.class, getClass().getClassLoader());
  }

  @Override
  public CollectivService get() {
    // Each dependency goes through its own binding, so singleton dependencies yield the same
    // instances that other injectees receive.
    return module.providesCollectivService(bus.get(), deviceDetail.get(), analyticsManager.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(deviceDetail);
    getBindings.add(analyticsManager);
  }
}
