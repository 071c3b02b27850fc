// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (not served):
// it hands out trackers that write their hits to the log and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    private boolean mDryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /**
     * The tracker is configured by the xml resource with this id.
     */
    public Tracker newTracker(int configResId) {
        // configResId is only printed here, whereas the real method loads the tracker's settings
        // from that xml resource.
        return new Tracker(configResId, mDryRun);
    }
}
