/*
 * Two connectivity checks that take only a Context: one asks ConnectivityManager about the active
 * network, the other reads a global Wi-Fi setting.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Static checks that need no injected objects, so background tasks can call them too.
 */
public class NetworkUtil {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Reads the Wi-Fi setting "Avoid poor connections". A device without the setting counts as
     * off.
     */
    public static boolean isPoorNetworkAvoidanceEnabled(Context context) {
        // The default 0 is what an absent setting reads as; any non-zero value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 0) != 0;
    }
}
