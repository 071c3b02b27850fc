package za.co.jalnorix.util;

import android.content.Context;
import android.util.Log;

import unnamed.abc;
import unnamed.abg;
import unnamed.abh;
import unnamed.abk;
import unnamed.abn;

/**
 * Wraps one analytics tracker. initializeTracker must run before any send method, because those
 * use mTracker without a null check.
 */
public class AnalyticsManager {

    Context mContext;
    //Analytics tracker
    abn mTracker;

    public AnalyticsManager(Context ctx){
        this.mContext = ctx;
    }


    /**
     * Synchronized, with a null check, so concurrent or repeated calls create the tracker only
     * once; later calls do nothing.
     */
    public synchronized void initializeTracker(){

        if (mTracker == null) {

            abc instance = abc.a(mContext);

            instance.a(false);

            instance.d().a(3);

            // Tracker configuration resource
            mTracker = instance.a(2131034112);

        }
    }

    public void sendCollectivEvent(String category,String action, String label){
        mTracker.a(new abh()
                .a(category)
                .b(action)
                .c(label).a());

        Log.i("Tracker ", " Event sent");
    }

    public void sendCollectivNetworkDurationEvent(String category, long duration, String name, String label){
        mTracker.a(new abk()
                .b(category)
                .a(duration)
                .a(name)
                .c(label).a());
    }

    /**
     * The screen name goes to the tracker before the hit is sent; keep this order.
     */
    public void sendCollectiveScreenName(String screen){
        mTracker.a(screen);

        mTracker.a(new abg().a());

        Log.i("Tracker ", " Send Screen " + screen);

    }


}
