/*
 * Launches MainActivity against a freshly reset server and checks its tabs and update banners. It
 * covers the default tab titles and the Home content, and a saved tab order with per-tab selection
 * in the default preferences. It also covers how showUpdateBanner sets the two banner holders from
 * an AppVersion's current and minimum versions.
 */
package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.model.AppVersion;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Home content arrives after setup, so the looper is settled before any row is
        // searched.
        AppStart.settleLooper();
        return activity;
    }

    /**
     * The launcher screen shows its tabs with the Home tab's content from the server, and the
     * server's newer version shows the update banner.
     */
    @Test
    public void opensOnTheTabsWithHomeContentAndTheUpdateBanner() throws Exception {
        // The version route is posted before launch, so the check the activity makes at start
        // already sees the newer current version.
        Stubs.call("POST", "/stub/version?current=9.0.0&minimum=1.0.0");

        MainActivity activity = launch();

        assertEquals(Arrays.asList("Home", "Categories", "Vouchers", "Downloads", "Messages", "Wi-Fi"),
                activity.mTabsAdapter.mTabs);
        // A non-null match under the first app row shows that the server's Home apps were bound to
        // it.
        assertNotNull(AppStart.findText(activity.findViewById(za.co.jalnorix.R.id.app_row_1), "notes", true));
        assertEquals(View.VISIBLE, activity.mUpdateHolder.getVisibility());
        assertEquals(View.GONE, activity.mCriticalUpdateHolder.getVisibility());
    }

    @Test
    public void tabsFollowTheSavedOrderAndSelection() throws Exception {
        // The order is a JSON array of tab titles. Seven saved titles give five tabs: Vouchers is
        // switched off by its selection key set to false, and one title is not offered at all.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_tab_order", "[\"Wi-Fi\",\"Messages\",\"Home\",\"MTN\",\"Vouchers\",\"Categories\",\"Downloads\"]")
                .putBoolean("pref_tab_selection_Vouchers", false)
                .commit();

        MainActivity activity = launch();

        // MTN shows only on that operator's network
        assertEquals(Arrays.asList("Wi-Fi", "Messages", "Home", "Categories", "Downloads"), activity.mTabsAdapter.mTabs);
        // Page titles follow the saved order, so position 0 is the first saved title that
        // survived.
        assertEquals("Wi-Fi", activity.mTabsAdapter.getPageTitle(0));
    }

    @Test
    public void updateBannerByVersion() throws Exception {
        MainActivity activity = launch();
        String[][] cases = {
                // current, minimum, banner, blocking panel
                {"1.2.1", "1.0.0", "gone", "gone"},
                {"1.3.0", "1.2.0", "visible", "gone"},
                {"2.0.0", "1.2.2", "gone", "visible"},
        };
        for (String[] c : cases) {
            // One activity serves every case, so both holders are hidden first; otherwise a holder
            // made visible by an earlier case could pass a later one.
            activity.mUpdateHolder.setVisibility(View.GONE);
            activity.mCriticalUpdateHolder.setVisibility(View.GONE);
            AppVersion version = new AppVersion();
            version.mCurrentVersion = c[0];
            version.mMinimumVersion = c[1];

            // Expected: the plain banner when only the current version is newer, the blocking
            // panel alone when the minimum is not met, and neither when nothing is newer.
            activity.showUpdateBanner(version);

            assertEquals(c[0], c[2], activity.mUpdateHolder.getVisibility() == View.VISIBLE ? "visible" : "gone");
            assertEquals(c[0], c[3], activity.mCriticalUpdateHolder.getVisibility() == View.VISIBLE ? "visible" : "gone");
        }
    }

}
