// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (not served): each hit
// is written to the log and nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    private final int mConfigResId;
    private final boolean mDryRun;
    private String mScreenName;

    Tracker(int configResId, boolean dryRun) {
        mConfigResId = configResId;
        mDryRun = dryRun;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (mScreenName != null) {
            params.put("&cd", mScreenName);
        }
        Log.i(TAG, String.format("hit of tracker 0x%08x%s: %s", mConfigResId, mDryRun ? " (dry run)" : "", params));
    }
}
