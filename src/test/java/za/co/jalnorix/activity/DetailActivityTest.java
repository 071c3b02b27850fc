package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.ShadowActivityClient;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.DeviceImpression;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // The helper is a singleton: each test's application gets its own database
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
    }

    /**
     * Opens a deep link the way the app does (ACTION_VIEW) and lets the server answer.
     */
    static DetailActivity open(String link) throws Exception {
        // Returns only the activity; tests that must later pause and destroy it call launch to
        // keep the controller.
        return launch(link).get();
    }

    static ActivityController<DetailActivity> launch(String link) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setClass names the target but keeps the action and data, so the activity reads its link
        // exactly as it would from an outside view intent.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DetailActivity.class)).setup();
        AppStart.settleLooper();
        return controller;
    }

    static String text(DetailActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The type of each impression row, oldest first.
     */
    static String impressionTypes() {
        // Ordering by _id gives insertion order, which is why the result reads oldest first.
        try (Cursor cursor = db().getReadableDatabase().query("impressions", new String[] {"impressionable_type"},
                null, null, null, null, "_id")) {
            StringBuilder types = new StringBuilder();
            while (cursor.moveToNext()) types.append(cursor.getString(0)).append(' ');
            // Each type is followed by one space, so trim drops only the last; two rows give "App
            // FeaturedItem".
            return types.toString().trim();
        }
    }

    /**
     * An app's detail shows it from the server and records an impression; Install opens its
     * download link and records the action on that impression.
     */
    @Test
    public void appDetailShowsTheAppAndInstallOpensItsDownloadLink() throws Exception {
        DetailActivity activity = open("collectiv://app/101");

        assertEquals("Notes", text(activity, R.id.app_name));
        assertEquals("Example Labs", text(activity, R.id.publisher));
        assertTrue(text(activity, R.id.description).contains("Write notes and checklists"));
        assertEquals(3, ((TwoWayView) activity.findViewById(R.id.images_view)).getAdapter().getCount());
        // A single "App" shows that opening the detail recorded exactly one impression.
        assertEquals("App", impressionTypes());

        activity.findViewById(R.id.install).performClick();

        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.vendor.example/download/com.example.notes.apk", download.getDataString());
        // The first row is the impression the detail recorded on opening, so the click sets
        // actionedAt on that row instead of adding a new one.
        DeviceImpression.Impression impression = db().getImpressions().get(0);
        assertEquals("101", impression.getImpressionableId());
        assertNotNull(impression.getActionedAt());
    }

    @Test
    public void appWithoutDownloadLinkOpensItsStorePage() throws Exception {
        DetailActivity activity = open("collectiv://app/102");

        activity.findViewById(R.id.install).performClick();

        assertEquals("market://details?id=com.example.weather", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void installedAppShowsOpenAndLaunchesIt() throws Exception {
        // The package is reported installed before the activity opens, and the test then expects a
        // launch of that package instead of a download.
        new AppStart().device("install:com.example.notes");
        DetailActivity activity = open("collectiv://app/101");

        assertEquals("Open", text(activity, R.id.install));
        activity.findViewById(R.id.install).performClick();

        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes", launch.getComponent().getPackageName());
    }

    @Test
    public void upGoesBackToTheMainScreen() throws Exception {
        DetailActivity activity = open("collectiv://app/101");

        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent up = ShadowActivityClient.takeUpIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void pageShowsWithoutADownloadAction() throws Exception {
        DetailActivity activity = open("collectiv://pages/201");

        assertEquals("Top apps of the month", text(activity, R.id.app_name));
        activity.findViewById(R.id.install).performClick();

        // No intent is started at all for a page, so the Install click does nothing there.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoNetworkMessage() throws Exception {
        // A null active network is what the activity treats as offline; it then shows the message
        // in the empty view and hides the routing container.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DetailActivity activity = open("collectiv://app/101");

        assertEquals(activity.getString(R.string.network_access_denied), text(activity, android.R.id.empty));
        assertEquals(View.GONE, activity.findViewById(R.id.routing_container).getVisibility());
    }

    //==============================================================================================
    // Rules
    //==============================================================================================

    @Test
    public void detailTypeComesFromTheLinksAuthority() throws Exception {
        // The query does not change the type: a pages link with featured=true still yields Page.
        String[][] cases = {
                {"collectiv://app/101", "App"},
                {"collectiv://pages/201", "Page"},
                {"collectiv://pages/201?featured=true", "Page"},
        };
        for (String[] c : cases) {
            // The link is the assertion message, so a failing case names itself; the later tables
            // follow the same pattern.
            assertEquals(c[0], c[1], open(c[0]).mDetailType.name());
        }
    }

    /**
     * mtn and featured count only when they equal "true": MTN draws the description's links in
     * white, featured records a "FeaturedItem" impression instead of "App".
     */
    @Test
    public void mtnAndFeaturedCountOnlyWhenTrue() throws Exception {
        String[][] cases = {
                // query, links white, impression type
                {"?mtn=true&featured=true", "true", "FeaturedItem"},
                {"?mtn=true", "true", "App"},
                {"?featured=true", "false", "FeaturedItem"},
                {"?mtn=TRUE&featured=1", "false", "App"},
                {"?mtn=&featured=yes", "false", "App"},
        };
        for (String[] c : cases) {
            // Impressions are cleared before each case, so impressionTypes holds only the row
            // recorded by this launch.
            db().deleteAllImpressions(new DateTime());
            ActivityController<DetailActivity> controller = launch("collectiv://app/101" + c[0]);
            DetailActivity activity = controller.get();

            // Only white counts as true. For example, "?mtn=TRUE&featured=1" leaves the links
            // another colour and records App, because the check is on the exact lower-case string.
            int links = ((TextView) activity.findViewById(R.id.description)).getLinkTextColors().getDefaultColor();
            assertEquals(c[0], c[1], String.valueOf(links == Color.WHITE));
            assertEquals(c[0], c[2], impressionTypes());
            // Gone, so that it no longer hears the bus
            controller.pause().stop().destroy();
        }
    }

    /**
     * The click is stored under the package name, the key of the apps table, so the install that
     * AppListener records later for that package meets it in one row.
     */
    @Test
    public void clickIsKeyedByPackage() throws Exception {
        DetailActivity activity = open("collectiv://app/101");

        activity.findViewById(R.id.install).performClick();
        // The test calls setInstallTimeForPackage itself, in place of the listener, to record the
        // install for the package the click was stored under.
        db().setInstallTimeForPackage("com.example.notes");

        assertNotNull(db().getAppClickDate("com.example.notes"));
        // A one-element list shows that the click and the install met in a single row rather than
        // two.
        assertEquals(Arrays.asList("com.example.notes"), db().getInstalledApps());
    }
}
