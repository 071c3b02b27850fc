/*
 * Describes AppModule to the object graph. The constructor declares which classes may be injected
 * and sets the module's flags. getBindings registers one binding per provider method, each keyed
 * by the fully qualified type it supplies. All six bindings receive the same AppModule instance,
 * so they share its stored application context.
 */
package za.co.jalnorix;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * Each key is "members/" followed by a class name, naming a class whose fields the graph can
   * fill as an entry point.
   */
  private static final String[] INJECTS = new String[] {
    "members/za.co.jalnorix.activity.MainActivity",
    "members/za.co.jalnorix.activity.DetailActivity",
    "members/za.co.jalnorix.fragment.HomeFragment",
    "members/za.co.jalnorix.fragment.AppsFragment",
    "members/za.co.jalnorix.fragment.MenuFragment",
    "members/za.co.jalnorix.fragment.OperatorFragment",
    "members/za.co.jalnorix.fragment.VouchersFragment",
    "members/za.co.jalnorix.fragment.DownloadsFragment",
    "members/za.co.jalnorix.fragment.MessageInboxFragment",
    "members/za.co.jalnorix.fragment.AppCategoriesListFragment",
    "members/za.co.jalnorix.fragment.AppCategoriesGridFragment",
    "members/za.co.jalnorix.fragment.AppCategoriesContainerFragment",
    "members/za.co.jalnorix.util.DeviceDetail",
    "members/za.co.jalnorix.alwayson.fragment.MainFragment",
    "members/za.co.jalnorix.activity.CategoryActivity",
    "members/za.co.jalnorix.service.CollectivDataCollectionService",
    "members/za.co.jalnorix.service.PushMessageService",
    "members/za.co.jalnorix.activity.PushNotificationTrackingActivity",
    "members/za.co.jalnorix.activity.SettingsActivity",
    "members/za.co.jalnorix.activity.WebActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public AppModule$$ModuleAdapter() {
    // In order, the arguments mean no static injections, no overriding of other modules' bindings,
    // no included modules, a complete module, and library bindings.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    map.contributeProvidesBinding("com.squareup.otto.Bus", new AppModule$$ModuleAdapter$ProvidesOttoBusProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.Context", new AppModule$$ModuleAdapter$ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("za.co.jalnorix.util.DeviceDetail", new AppModule$$ModuleAdapter$ProvideDeviceDetailProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.NotificationManager", new AppModule$$ModuleAdapter$ProvidesNotificationManagerProvidesAdapter(module));
    // This binding needs the Bus, DeviceDetail and AnalyticsManager bindings, but registration
    // order does not matter because it looks them up later in attach.
    map.contributeProvidesBinding("za.co.jalnorix.network.CollectivService", new AppModule$$ModuleAdapter$ProvidesCollectivServiceProvidesAdapter(module));
    map.contributeProvidesBinding("za.co.jalnorix.util.AnalyticsManager", new AppModule$$ModuleAdapter$ProvideCollectivAnalyticsProvidesAdapter(module));
  }
}
