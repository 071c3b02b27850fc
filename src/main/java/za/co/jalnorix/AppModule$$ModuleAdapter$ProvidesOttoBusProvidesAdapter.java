/*
 * Exposes one shared event Bus to the object graph. get forwards to AppModule.providesOttoBus, and
 * the singleton flag below makes every injectee share that one bus.
 */
package za.co.jalnorix;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import com.squareup.otto.Bus;

public final class AppModule$$ModuleAdapter$ProvidesOttoBusProvidesAdapter
    extends ProvidesBinding<Bus>
    implements Provider<Bus> {
  private final AppModule module;

  public AppModule$$ModuleAdapter$ProvidesOttoBusProvidesAdapter(AppModule module) {
    super("com.squareup.otto.Bus", true, "za.co.jalnorix.AppModule", "providesOttoBus");
    this.module = module;
    setLibrary(true);
  }

  @Override
  public Bus get() {
    return module.providesOttoBus();
  }
}
