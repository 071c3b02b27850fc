// Stand-in for Google Play services' com.google.android.gms.analytics.Logger (not served): it keeps
// the level that the app sets.
package com.google.android.gms.analytics;

public class Logger {
    /** The level that the app sets. */
    public static class LogLevel {
        public static final int ERROR = 3;
    }

    private int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}
