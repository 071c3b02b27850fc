/*
 * Reacts to package broadcasts only when they name this app's own application id, and ignores
 * every other package. For a self-update it starts push registration if none is stored and
 * reschedules the data collection service.
 */
package za.co.jalnorix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import za.co.immedia.gcmconnector.RegistrationStore;

import za.co.jalnorix.BuildConfig;
import za.co.jalnorix.service.CollectivDataCollectionService;
import za.co.jalnorix.service.PushRegistrationService;

/**
 * AppUpdateReceiver is listening for when the app gets updated. In this event it needs to reschedule
 * certain tasks that have been loaded in memory.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        // getData is dereferenced without a check, so the broadcast must carry a package URI.
        String pkg = uri.getSchemeSpecificPart();
        // only act when this app itself was updated
        if(pkg.equalsIgnoreCase(BuildConfig.APPLICATION_ID)) {
            // Registration restarts only when the stored id is null or empty.
            if (TextUtils.isEmpty(RegistrationStore.getRegistrationId(context))) {
                PushRegistrationService.startDeviceRegistration(context);
            }
            // This runs on every self-update, whatever the registration state.
            CollectivDataCollectionService.scheduleDataCollectionService(context);
        }
    }
}
