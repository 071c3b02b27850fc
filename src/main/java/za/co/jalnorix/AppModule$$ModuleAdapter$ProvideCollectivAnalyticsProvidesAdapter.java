/*
 * Exposes one AnalyticsManager to the object graph by forwarding get to
 * AppModule.provideCollectivAnalytics, which builds it from the module's application context.
 */
package za.co.jalnorix;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import za.co.jalnorix.util.AnalyticsManager;

public final class AppModule$$ModuleAdapter$ProvideCollectivAnalyticsProvidesAdapter
    extends ProvidesBinding<AnalyticsManager>
    implements Provider<AnalyticsManager> {
  private final AppModule module;

  public AppModule$$ModuleAdapter$ProvideCollectivAnalyticsProvidesAdapter(AppModule module) {
    // Registered as a singleton, so later lookups through the graph reuse the first manager
    // instead of building another.
    super("za.co.jalnorix.util.AnalyticsManager", true, "za.co.jalnorix.AppModule", "provideCollectivAnalytics");
    this.module = module;
    setLibrary(true);
  }

  @Override
  public AnalyticsManager get() {
    return module.provideCollectivAnalytics();
  }
}
