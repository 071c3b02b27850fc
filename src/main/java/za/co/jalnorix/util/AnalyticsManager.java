/*
 * Wraps a single Google Analytics tracker that sends event, timing and screen-view hits.
 * initializeTracker must run before any send method, because each send uses mTracker, which stays
 * null until then. The tracker is built once per instance from an XML configuration resource.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import za.co.jalnorix.R;

public class AnalyticsManager {

    Context mContext;
    //Analytics tracker
    Tracker mTracker;

    public AnalyticsManager(Context ctx){
        this.mContext = ctx;
    }


    /**
     * The method is synchronized and guarded by the null check, so repeated or concurrent calls on
     * one instance build only one tracker.
     */
    public synchronized void initializeTracker(){

        if (mTracker == null) {

            GoogleAnalytics instance = GoogleAnalytics.getInstance(mContext);

            // Turning dry run off means hits are really sent, and the error log level limits the
            // library's own log output to errors.
            instance.setDryRun(false);

            instance.getLogger().setLogLevel(Logger.LogLevel.ERROR);

            // Tracker configuration resource
            mTracker = instance.newTracker(R.xml.analytics_tracker);

        }
    }

    public void sendCollectivEvent(String category,String action, String label){
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());

        Log.i("Tracker ", " Event sent");
    }

    /**
     * The duration becomes the timing value and name becomes the timing variable.
     */
    public void sendCollectivNetworkDurationEvent(String category, long duration, String name, String label){
        mTracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(duration)
                .setVariable(name)
                .setLabel(label).build());
    }

    public void sendCollectiveScreenName(String screen){
        mTracker.setScreenName(screen);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Log.i("Tracker ", " Send Screen " + screen);

    }


}
