/*
 * Gives each subclass a Flurry session bound to its visible lifetime: it opens after the
 * platform's onStart with Constants.FLURRY_KEY and ends after onStop, one end for every start.
 */
package za.co.jalnorix.activity;

import android.support.v7.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import za.co.jalnorix.Constants;

/**
 * Base of the app's AppCompat activities: a Flurry session runs from onStart to onStop.
 */
public abstract class FlurryActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
