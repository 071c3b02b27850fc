/*
 * Redirects an incoming cloud-messaging broadcast to PushMessageService by setting that service as
 * the intent's component. It starts the service through WakefulBroadcastReceiver so a wake lock is
 * held while the service launches.
 */
package za.co.jalnorix.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import za.co.jalnorix.service.PushMessageService;

/**
 * This {@link android.content.BroadcastReceiver} receives messages from Google Cloud Messaging and
 * forwards it on to the {@link PushMessageService}.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Explicitly specify that PushMessageService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), PushMessageService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success to the sender of an ordered broadcast once the intent has been handed
        // over.
        setResultCode(Activity.RESULT_OK);
    }
}
