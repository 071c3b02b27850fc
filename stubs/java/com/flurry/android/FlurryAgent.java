// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent (no artifact is served): it writes
// each call to the log and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setLogLevel(int logLevel) {
        Log.i(TAG, "log level " + logLevel);
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.i(TAG, "event " + eventId + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        Log.i(TAG, "end of timed event " + eventId);
    }

    /**
     * The apiKey is ignored here, whereas real Flurry uses it to identify the project it reports
     * to.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started by " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended by " + context.getClass().getName());
    }
}
