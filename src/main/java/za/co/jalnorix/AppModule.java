/*
 * Declares how the app's shared services are built for the object graph. The module keeps the
 * context passed to its constructor, and each provider builds one service from that context or
 * from other provided services. Every provider is a singleton, so within one graph the context,
 * bus, device detail, analytics manager, notification manager and network service each exist once
 * and are shared by all classes listed in injects. The graph resolves the three services the
 * CollectivService provider needs before it calls that provider.
 */
package za.co.jalnorix;

import android.app.NotificationManager;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import com.squareup.otto.Bus;

import za.co.jalnorix.activity.CategoryActivity;
import za.co.jalnorix.activity.DetailActivity;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.activity.PushNotificationTrackingActivity;
import za.co.jalnorix.activity.SettingsActivity;
import za.co.jalnorix.activity.WebActivity;
import za.co.jalnorix.alwayson.fragment.MainFragment;
import za.co.jalnorix.fragment.AppCategoriesContainerFragment;
import za.co.jalnorix.fragment.AppCategoriesGridFragment;
import za.co.jalnorix.fragment.AppCategoriesListFragment;
import za.co.jalnorix.fragment.AppsFragment;
import za.co.jalnorix.fragment.DownloadsFragment;
import za.co.jalnorix.fragment.HomeFragment;
import za.co.jalnorix.fragment.MenuFragment;
import za.co.jalnorix.fragment.MessageInboxFragment;
import za.co.jalnorix.fragment.OperatorFragment;
import za.co.jalnorix.fragment.VouchersFragment;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.network.NetworkManager;
import za.co.jalnorix.service.CollectivDataCollectionService;
import za.co.jalnorix.service.PushMessageService;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.DeviceDetail;

/**
 * With library = true, the module may offer bindings that none of the listed targets consume
 * without the graph rejecting them. injects lists every class whose fields the graph may fill.
 */
@Module(
        library = true,
        injects = {
                MainActivity.class,
                DetailActivity.class,

                // fragments
                HomeFragment.class,
                AppsFragment.class,
                MenuFragment.class,
                OperatorFragment.class,
                VouchersFragment.class,
                DownloadsFragment.class,
                MessageInboxFragment.class,
                AppCategoriesListFragment.class,
                AppCategoriesGridFragment.class,
                AppCategoriesContainerFragment.class,

                // device detail
                DeviceDetail.class,

                // always on
                MainFragment.class,
                CategoryActivity.class,

                // service
                CollectivDataCollectionService.class,
                PushMessageService.class,

                // tracking
                PushNotificationTrackingActivity.class,

                // settings
                SettingsActivity.class,
                WebActivity.class
        }
)
public class AppModule {
    // Set once in the constructor and read by every provider below. The notification provider
    // calls getSystemService on it, so a null context fails there.
    private Context mApplicationContext;

    public AppModule(Context context) {
        mApplicationContext = context;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return mApplicationContext;
    }

    @Provides
    @Singleton
    public AnalyticsManager provideCollectivAnalytics() {
        return new AnalyticsManager(mApplicationContext);
    }

    @Provides
    @Singleton
    DeviceDetail provideDeviceDetail() {
        return new DeviceDetail(mApplicationContext);
    }

    @Provides
    @Singleton
    CollectivService providesCollectivService(Bus bus, DeviceDetail deviceDetail, AnalyticsManager analyticsManager) {
        // Classes injected with CollectivService receive this NetworkManager, built over the same
        // shared bus, device detail and analytics manager that other injectees get.
        return new NetworkManager(bus, deviceDetail, analyticsManager);
    }

    @Provides
    @Singleton
    NotificationManager providesNotificationManager() {
        return (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    Bus providesOttoBus() {
        // There is one Bus per graph, so events posted by one injectee reach subscribers
        // registered on that same instance elsewhere.
        return new Bus();
    }
}
