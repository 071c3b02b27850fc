/*
 * Base activity that, after the superclass onCreate, asks the application to inject DeviceDetail
 * and AnalyticsManager, starts the analytics tracker and sets mIsMTN from the network operator
 * code. Saved-state bundles get the app's class loader so their values can be restored.
 */
package za.co.jalnorix.activity;

import android.os.Bundle;

import javax.inject.Inject;

import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.DeviceDetail;

public abstract class DaggerActivity extends FlurryActivity {
    
    @Inject DeviceDetail mDeviceDetail;
    @Inject AnalyticsManager mAnalytics;
    
    boolean mIsMTN = false;
    
    @Override
    protected void onCreate(Bundle icicle) {
        // Set before super.onCreate so restored Parcelables resolve the app's classes.
        if (icicle != null) {
            icicle.setClassLoader(getClass().getClassLoader());
        }
        super.onCreate(icicle);
        
        ((SamsungApplication) getApplication()).inject(this);
        // Must follow injection, since mAnalytics is null before it.
        mAnalytics.initializeTracker();

        // 65510 is the network operator code checked for MTN
        mIsMTN = mDeviceDetail.getNetworkOperator().equals(String.valueOf(65510));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super so the loader applies to the bundle as saved.
        outState.setClassLoader(getClass().getClassLoader());
    }

}
