/*
 * Robolectric test of the package broadcasts. A package added is stored with its install time and
 * reported to the stub server. This app's own package replaced leads to a new push token and an
 * alarm for the data collection receiver. Each broadcast is followed by looper and started-service
 * runs, so the receiver's work finishes before the asserts read the database, the stub log,
 * preferences and the alarm manager.
 */
package za.co.jalnorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GcmInstance;
import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AppListenerTest {

    final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // Both singletons are cleared by reflection so getInstance does not return an object left
        // over from an earlier test.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GcmInstance.class, "sInstance", null);
    }

    /**
     * The receiver's work is only done once its posts run, the services it started run, and what
     * those services post runs in turn; hence settle, run, settle.
     */
    void broadcast(String action, String data) throws Exception {
        AppStart.sendBroadcast(mApp, new Intent(action, Uri.parse(data)).setPackage(mApp.getPackageName()));
        AppStart.settleLooper();
        AppStart.runStartedServices();
        AppStart.settleLooper();
    }

    /**
     * A package added gets its install time and the installed apps are reported; this
     * app updated without a push token registers again and schedules the data collection.
     */
    @Test
    public void anAddedPackageIsReportedAndAnUpdateRegistersAndSchedules() throws Exception {
        // Taken before the broadcast, so any install date stored for it must be at least this.
        long before = System.currentTimeMillis();
        broadcast(Intent.ACTION_PACKAGE_ADDED, "package:com.example.notes");

        long installed = DatabaseUtils.longForQuery(DatabaseHelper.getInstance(mApp).getReadableDatabase(),
                "SELECT install_date FROM apps WHERE package_name = ?", new String[] {"com.example.notes"});
        assertTrue(installed >= before);
        assertEquals("[\"com.example.notes\"]",
                new ObjectMapper().readTree(Stubs.log()).get("devices").get("unknown").get("packages").toString());

        broadcast(Intent.ACTION_PACKAGE_REPLACED, "package:za.co.jalnorix");

        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getString("push_token", "").isEmpty());
        Intent alarm = shadowOf(shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ScheduledDataCollectionReceiver.class.getName(), alarm.getComponent().getClassName());
    }
}
