/*
 * Looks up the Wi-Fi network name the device is connected to and decides whether a name counts as
 * a target hotspot. getCurrentSSID returns null when there is no context, Wi-Fi is off or not
 * connected, or the name is empty. isTargetAp matches names case-insensitively against the target
 * and banned names held in Constants.
 */
package za.co.jalnorix.alwayson;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.StringTokenizer;

public class AccessPoint {

    public static String getCurrentSSID(Context context) {

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (networkInfo.isConnected() && wifi_manager.isWifiEnabled()) {
                final WifiInfo connectionInfo = wifi_manager.getConnectionInfo();
                if (connectionInfo != null && !connectionInfo.getSSID().equals("")) {
                    // Android reports a UTF-8 SSID wrapped in double quotes, so the quotes are
                    // stripped; for example, "\"Cafe\"" becomes Cafe.
                    return connectionInfo.getSSID().replace("\"", "");
                }
            }
        }
        return null;
    }

    /**
     * A ban overrides a target match. An SSID containing both the target name and "Secure", in any
     * letter case, gives false, and a null SSID gives false.
     */
    public static boolean isTargetAp(String ssid) {
        boolean result = false;
        if (ssid != null) {
            // set when the SSID contains one of the banned names
            boolean isBanned = false;
            // bannedAP is split on semicolons; StringTokenizer skips empty tokens, so a doubled
            // ";" adds no blank entry that would match every name.
            StringTokenizer st = new StringTokenizer(Constants.bannedAP, ";", false);
            while (st.hasMoreTokens()) {
                String bannedName = st.nextToken();
                if (ssid.toUpperCase().contains(bannedName.toUpperCase())) {
                    isBanned = true;
                    break;
                }
            }

            if (ssid.toUpperCase().contains(Constants.targetAP.toUpperCase()) && !isBanned) {
                result = true;
            }
        }
        return result;
    }
}
