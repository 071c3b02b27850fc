/*
 * Exposes the module's stored application Context to the object graph by forwarding get to
 * AppModule.provideApplicationContext.
 */
package za.co.jalnorix;

import android.content.Context;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class AppModule$$ModuleAdapter$ProvideApplicationContextProvidesAdapter
    extends ProvidesBinding<Context>
    implements Provider<Context> {
  private final AppModule module;

  public AppModule$$ModuleAdapter$ProvideApplicationContextProvidesAdapter(AppModule module) {
    // The key names the provided type; the true flag marks the binding as a singleton, so the
    // graph keeps and reuses the first result.
    super("android.content.Context", true, "za.co.jalnorix.AppModule", "provideApplicationContext");
    this.module = module;
    setLibrary(true);
  }

  @Override
  public Context get() {
    return module.provideApplicationContext();
  }
}
