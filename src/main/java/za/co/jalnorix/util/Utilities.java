/*
 * Provides two helpers: one checks whether any home-screen widget instance is placed, and one
 * turns a string into a hex MD5 digest, which CacheUtils uses as its cache file name.
 */
package za.co.jalnorix.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import za.co.jalnorix.appwidget.CollectivWidget;

public class Utilities {

    public static boolean isWidgetActive(Context context) {
        ComponentName thisWidget = new ComponentName(context, CollectivWidget.class);

        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
        // Returns true when at least one instance of the widget is placed.
        return appWidgetIds.length > 0;
    }

    public static String md5(String s) {
        String hash = null;
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder builder = new StringBuilder();
            for (byte element : messageDigest) {
                // Each byte is written as hex without zero padding, so a byte 0x0a adds "a" rather
                // than "0a", and the result can be shorter than 32 characters. The input bytes use
                // the platform default charset.
                builder.append(Integer.toHexString(0xFF & element));
            }
            hash = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The method returns null only when the platform offers no MD5 digest.
        return hash;
    }
}
