/*
 * Checks the application's startup under Robolectric. startApplication copies the raw config and
 * the credentials saved in the wifimanprefs preferences into static fields of Constants. The
 * application's inject then fills a fragment's fields from one shared graph. Each test writes the
 * credentials first and clears the fields it asserts on, so a value left from an earlier test in
 * the same JVM cannot make a check pass. The second test denies the phone-state permission only
 * for the length of the start.
 */
package za.co.jalnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.squareup.otto.Bus;

import org.robolectric.util.ReflectionHelpers;

import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.fragment.HomeFragment;
import za.co.jalnorix.network.NetworkManager;

@RunWith(RobolectricTestRunner.class)
public class SamsungApplicationTest {

    /**
     * The manifest's application reads res/raw/appconfig and the saved credentials, and its
     * Dagger graph injects what AppModule lists.
     */
    @Test
    public void startsWithItsSettingsCredentialsAndGraph() throws Exception {
        SamsungApplication app = (SamsungApplication) RuntimeEnvironment.getApplication();
        // The credentials must be committed before startApplication, because the start reads them;
        // commit writes synchronously, unlike apply.
        app.getSharedPreferences("wifimanprefs", Context.MODE_PRIVATE).edit()
                .putString("auth_user", "demo001").putString("auth_pass", "hotspot1").commit();
        // Constants holds statics that outlive a single test, so clearing loginUrl here proves
        // that this start is what sets it.
        Constants.loginUrl = null;

        app.startApplication();

        assertEquals("https://gateway.wifiprovider.example/login", Constants.loginUrl);
        assertEquals("HotspotNet", Constants.targetAP);
        assertEquals("demo001", Constants.auth_user);
        assertEquals("hotspot1", Constants.auth_pass);

        HomeFragment first = new HomeFragment();
        HomeFragment second = new HomeFragment();
        // Two fragments are injected so that finding the same Bus in both shows the graph provides
        // one instance rather than one per injection.
        app.inject(first);
        app.inject(second);
        Bus bus = ReflectionHelpers.getField(first, "mBus");
        assertNotNull(bus);
        assertSame("the bus is one for the whole app", bus, ReflectionHelpers.getField(second, "mBus"));
        assertTrue(ReflectionHelpers.getField(first, "mNetWorkManager") instanceof NetworkManager);
    }

    /**
     * Where the device id is denied (Android 10 and later), the settings and the saved credentials
     * still load.
     */
    @Test
    public void loadsItsSettingsAndCredentialsWhenTheDeviceIdIsDenied() throws Exception {
        SamsungApplication app = (SamsungApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("wifimanprefs", Context.MODE_PRIVATE).edit()
                .putString("auth_user", "demo001").putString("auth_pass", "hotspot1").commit();
        Constants.loginUrl = null;
        Constants.auth_user = null;
        // The shadow of the real TelephonyManager service is used, so the denial is seen by the
        // application's own lookup during the start.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setReadPhoneStatePermission(false);
        try {
            app.startApplication();
        } finally {
            // Restored in finally, even if startApplication throws, so the denial covers only this
            // one start.
            telephony.setReadPhoneStatePermission(true);
        }

        assertEquals("https://gateway.wifiprovider.example/login", Constants.loginUrl);
        assertEquals("demo001", Constants.auth_user);
    }
}
