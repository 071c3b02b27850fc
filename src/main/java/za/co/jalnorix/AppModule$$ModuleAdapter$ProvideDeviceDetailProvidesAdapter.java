/*
 * Exposes DeviceDetail to the object graph; get forwards to AppModule.provideDeviceDetail, which
 * builds it from the module's application context.
 */
package za.co.jalnorix;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import za.co.jalnorix.util.DeviceDetail;

public final class AppModule$$ModuleAdapter$ProvideDeviceDetailProvidesAdapter
    extends ProvidesBinding<DeviceDetail>
    implements Provider<DeviceDetail> {
  private final AppModule module;

  public AppModule$$ModuleAdapter$ProvideDeviceDetailProvidesAdapter(AppModule module) {
    super("za.co.jalnorix.util.DeviceDetail", true, "za.co.jalnorix.AppModule", "provideDeviceDetail");
    this.module = module;
    // Library bindings are exempt from the graph's check for bindings that no injection target
    // uses.
    setLibrary(true);
  }

  @Override
  public DeviceDetail get() {
    return module.provideDeviceDetail();
  }
}
