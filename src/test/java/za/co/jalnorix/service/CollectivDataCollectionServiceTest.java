/*
 * Robolectric test of the scheduled data collection. setUp stores a push token and two impressions
 * and schedules the alarm; collect fires that alarm's PendingIntent and runs the service it
 * starts. The tests then read the stub server's log, by key, for the impressions upload and the
 * installed-apps report, and read the database for what remains. A stub failure on the device path
 * shows that the impressions are kept until an upload succeeds.
 */
package za.co.jalnorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CollectivDataCollectionServiceTest {

    final Application mApp = RuntimeEnvironment.getApplication();
    DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // Clearing the singleton gives each test its own DatabaseHelper, not one holding rows from
        // an earlier test.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        mDb = DatabaseHelper.getInstance(mApp);
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("push_token", "push-1").commit();
        // 101 is added first and is not actioned; 301 is added second and is actioned, so it is
        // the newer one and comes first in the upload.
        mDb.addImpression("101", "App", false);
        mDb.addImpression("301", "Advert", true);
        // Sets the alarm that collect fires; without it peekNextScheduledAlarm would return null.
        CollectivDataCollectionService.scheduleDataCollectionService(mApp);
    }

    /** The scheduled alarm goes off and the service it starts runs. */
    void collect() throws Exception {
        // The first pending alarm's PendingIntent is sent as the system would send it when the
        // alarm fires. The settles around running the started services let the receiver start the
        // service and let the service's posted work finish.
        shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        AppStart.settleLooper();
        AppStart.runStartedServices();
        AppStart.settleLooper();
    }

    JsonNode log(String key) throws Exception {
        return new ObjectMapper().readTree(Stubs.log()).get(key);
    }

    /**
     * The alarm's service uploads the stored impressions with the push token over https
     * and deletes them, and reports the installed apps among the home screen's, which Downloads then lists.
     */
    @Test
    public void theAlarmUploadsImpressionsAndInstalledApps() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // An installed package that the report must list under devices, unknown, packages.
        shadowOf(mApp.getPackageManager()).installPackage(notes);

        collect();

        JsonNode upload = log("impressions").get(0);
        assertEquals("push-1", upload.get("push_token").asText());
        assertTrue(upload.get("https").asBoolean());
        assertEquals("301", upload.get("impressions").get(0).get("content_id").asText());
        assertEquals("101", upload.get("impressions").get(1).get("content_id").asText());
        assertTrue(mDb.getImpressions().isEmpty());
        assertEquals("[\"com.example.notes\"]", log("devices").get("unknown").get("packages").toString());
        // Fetched from the stub server after the report; its first listed app must be named Notes.
        try (InputStream in = new URL("https://api.appservice.example/api/v2/apps").openStream()) {
            assertEquals("Notes", new ObjectMapper().readTree(in).get("content").get(0).get("name").asText());
        }
    }

    /** The stored impressions stay when the upload fails, and go with the next upload. */
    @Test
    public void impressionsAreKeptWhenTheUploadFails() throws Exception {
        // The next single POST to /api/v2/device fails; times=1 lets the second collect succeed.
        Stubs.call("POST", "/stub/fail?path=/api/v2/device&times=1");
        collect();
        assertEquals(2, mDb.getImpressions().size());
        // The failed upload was not recorded, so the log's impressions array is empty.
        assertEquals(0, log("impressions").size());

        collect();
        assertEquals(2, log("impressions").get(0).get("impressions").size());
        assertTrue(mDb.getImpressions().isEmpty());
    }

    /**
     * The upload's JSON: the push token and the impressions, newest first, each with its content
     * id and ISO-8601 times, actioned_at null when it was not actioned.
     */
    @Test
    public void theUploadsJsonShape() throws Exception {
        collect();

        JsonNode upload = log("impressions").get(0);
        JsonNode first = upload.get("impressions").get(0);
        JsonNode second = upload.get("impressions").get(1);
        assertEquals("[content_id, impressed_at, actioned_at]", names(first).toString());
        assertEquals("[content_id, impressed_at, actioned_at]", names(second).toString());
        // Date, T, time with milliseconds, then any zone suffix.
        String iso = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}.*";
        assertTrue(first.get("impressed_at").asText().matches(iso));
        // 301 was stored as actioned, and its actioned_at equals its impressed_at.
        assertEquals(first.get("impressed_at"), first.get("actioned_at"));
        assertTrue(second.get("impressed_at").asText().matches(iso));
        assertTrue(second.get("actioned_at").isNull());
    }

    /**
     * Field names in the order the JSON object holds them, so the assertions above also check key
     * order.
     */
    static List<String> names(JsonNode node) {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = node.fieldNames(); it.hasNext(); ) {
            names.add(it.next());
        }
        return names;
    }
}
