/*
 * Handles a package broadcast in two steps. It first records an install time for the package named
 * in the intent data, then reports the installed apps through AppsHelper.
 */
package za.co.jalnorix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.util.AppsHelper;

/**
 * Listens for package changes, records the install time and reports the installed apps.
 */
public class AppListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        DatabaseHelper database = DatabaseHelper.getInstance(context);

        Uri data = intent.getData();
        if (data != null) {
            // For a package URI the scheme-specific part is the package name. Intents without data
            // skip this step but still trigger the report.
            database.setInstallTimeForPackage(data.getEncodedSchemeSpecificPart());
        }

        AppsHelper.reportInstalledApps(context);

    }
}
