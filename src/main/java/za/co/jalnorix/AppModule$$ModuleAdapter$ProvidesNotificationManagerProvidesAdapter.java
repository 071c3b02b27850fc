/*
 * Exposes the system NotificationManager to the object graph by forwarding get to
 * AppModule.providesNotificationManager, which looks it up from the application context.
 */
package za.co.jalnorix;

import android.app.NotificationManager;

import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class AppModule$$ModuleAdapter$ProvidesNotificationManagerProvidesAdapter
    extends ProvidesBinding<NotificationManager>
    implements Provider<NotificationManager> {
  private final AppModule module;

  public AppModule$$ModuleAdapter$ProvidesNotificationManagerProvidesAdapter(AppModule module) {
    // Marked as a singleton, so the system service is looked up once and the same reference goes
    // to every injectee.
    super("android.app.NotificationManager", true, "za.co.jalnorix.AppModule", "providesNotificationManager");
    this.module = module;
    setLibrary(true);
  }

  @Override
  public NotificationManager get() {
    return module.providesNotificationManager();
  }
}
