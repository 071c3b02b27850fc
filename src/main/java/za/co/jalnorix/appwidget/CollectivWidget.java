package za.co.jalnorix.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import android.support.v4.app.TaskStackBuilder;

import za.co.jalnorix.R;
import za.co.jalnorix.activity.DetailActivity;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.db.DatabaseHelper$FeaturedItem;
import za.co.jalnorix.service.SyncService;

/**
 * Implementation of App Widget functionality.
 */
public class CollectivWidget extends AppWidgetProvider {

    /**
     * onReceive matches this action to rotate the stack itself instead of passing the broadcast to
     * super.
     */
    public static String WIDGET_ROTATE_FEATURED = "za.co.jalnorix.appwidget.ROTATE_FEATURED";
    private Handler mWorkerQueue;
    private static HandlerThread sWorkerThread;

    private WidgetDataProviderObserver mFeaturedDataObserver;

    /**
     * Every instance (one per broadcast) uses the one worker thread, which the first starts. If no
     * looper is available the handler stays null, and the observer then gets onChange on a binder
     * thread.
     */
    public CollectivWidget() {
        mWorkerQueue = null;
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("CollectivWidget-worker");
            sWorkerThread.start();
        }
        Looper looper = sWorkerThread.getLooper();
        if (looper != null) {
            mWorkerQueue = new Handler(looper);
        }
    }

    /**
     * The same intent and request code 0 yield a matching PendingIntent, so cancelling in
     * onDisabled hits the alarm set in onUpdate.
     */
    private PendingIntent getRotatePendingIntent(Context context) {
        Intent intent = new Intent(context, CollectivWidget.class);
        intent.setAction(WIDGET_ROTATE_FEATURED);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent getSyncPendingIntent(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        // Cancel the rotation and sync alarms
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getRotatePendingIntent(context));
        am.cancel(getSyncPendingIntent(context));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Register for changes to the featured item table
        ContentResolver resolver = context.getContentResolver();
        // Registers only once per provider instance, watching the featured-item URI and its
        // descendants.
        if (mFeaturedDataObserver == null) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName name = new ComponentName(context, CollectivWidget.class);
            mFeaturedDataObserver = new WidgetDataProviderObserver(this, mgr, name, mWorkerQueue,
                    R.id.stack_view);

            resolver.registerContentObserver(DatabaseHelper$FeaturedItem.getContentUri(), true,
                    mFeaturedDataObserver);
        }

        // Sync shortly, then every 2 hours to download new info
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getSyncPendingIntent(context);
        // Cancel, then reschedule. The first sync fires about 100 ms from now, then every 2 hours
        // (7,200,000 ms). RTC alarms do not wake the device.
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 100,
                DateUtils.HOUR_IN_MILLIS * 2, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Advances every widget of this provider by one card. A partial update keeps the adapter
        // and click templates already set.
        if (WIDGET_ROTATE_FEATURED.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cpn = new ComponentName(context, CollectivWidget.class);

            if (appWidgetManager != null) {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cpn);
                for (int i : appWidgetIds) {
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_collective);
                    views.showNext(R.id.stack_view);
                    appWidgetManager.partiallyUpdateAppWidget(i, views);
                }
            }
        }
        else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Set up new automatic rotation of featured content
        PendingIntent pi = getRotatePendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // The stack rotates every 15 minutes, starting immediately, without waking the device.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // Runs after our own updates, so every id has its views in place first.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_collective);

        // Stack adapter
        Intent serviceIntent = new Intent(context, StackRemoteViewService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intents that differ only in extras compare equal. Putting the intent's URI form in its
        // data makes each widget id distinct, so each gets its own factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.stack_view, serviceIntent);

        // Pending intent template for the item back stack
        // This launches the detail view with the associated info
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(DetailActivity.class);
        Intent viewIntent = new Intent(context, DetailActivity.class);
        taskStackBuilder.addNextIntent(viewIntent);
        // Set the pending intent template so the operation can be generated
        // Updating the current one keeps it valid for the widgets set up before this one.
        views.setPendingIntentTemplate(R.id.stack_view, taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        // Title bar
        Intent activityIntent = new Intent(context, MainActivity.class);
        // Tapping the title bar opens MainActivity rather than an item.
        views.setOnClickPendingIntent(R.id.widget_title_bar,
                PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
