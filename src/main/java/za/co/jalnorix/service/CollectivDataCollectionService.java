/*
 * Background job that uploads usage data. scheduleDataCollectionService arms a daily alarm whose
 * broadcast goes to ScheduledDataCollectionReceiver; startDataCollectionService queues an intent.
 * onHandleIntent, on the IntentService worker thread, calls ImpressionsHelper.reportImpressions,
 * then fetches the Home layout's Content placement and hands its items to
 * AppsHelper.updateInstalledStatus. mDeviceDetail is injected in onCreate and supplies the request
 * headers.
 */
package za.co.jalnorix.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import javax.inject.Inject;

import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.HomeAppsDataWrapper;
import za.co.jalnorix.receiver.ScheduledDataCollectionReceiver;
import za.co.jalnorix.util.AppsHelper;
import za.co.jalnorix.util.DeviceDetail;
import za.co.jalnorix.util.ImpressionsHelper;

/**
 * Uploads what the app has collected: the stored impressions, and the installed apps among the
 * ones the Home layout's "Content" placement offers. It runs from a daily alarm.
 */
public class CollectivDataCollectionService extends IntentService {

    @Inject
    DeviceDetail mDeviceDetail;

    public CollectivDataCollectionService() {
        super("CollectivDataCollectionService");
    }

    /**
     * Sets the repeating alarm that ScheduledDataCollectionReceiver answers: first now, then about
     * once a day. Scheduling again replaces the alarm.
     */
    public static void scheduleDataCollectionService(Context context) {
        Intent intent = new Intent(context, ScheduledDataCollectionReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
        // which is why scheduling again replaces the alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC rather than RTC_WAKEUP, so a sleeping device runs it when it next wakes; the inexact
        // form lets the system batch it with other alarms.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    public static void startDataCollectionService(Context context) {
        context.startService(new Intent(context, CollectivDataCollectionService.class));
    }

    @Override
    public void onCreate() {
        // Injection follows super.onCreate and has to happen before onHandleIntent, which reads
        // mDeviceDetail.
        super.onCreate();
        ((SamsungApplication) getApplication()).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ImpressionsHelper.reportImpressions(this);

        // The brand apps are the home screen's apps. When they cannot be loaded, no install time
        // is recorded, but the installed apps already known are still reported.
        HomeAppsDataWrapper apps = HomePlacementLoader.load(mDeviceDetail.getHeaders(), "Content",
                new TypeReference<HomeAppsDataWrapper>() {
                });
        // Starts empty so updateInstalledStatus never receives null.
        ArrayList<GenericContentArrayModel> brandApps = new ArrayList<>();
        if (apps != null && apps.getContent() != null) {
            brandApps = apps.getContent();
        }
        AppsHelper.updateInstalledStatus(this, brandApps);
    }
}
