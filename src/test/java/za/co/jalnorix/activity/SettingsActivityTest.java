/*
 * Exercises the settings screens and checks what they leave behind: the services the push switch
 * starts, the tabs MainActivity shows after it resumes, and what stays in the default
 * SharedPreferences after a reset. The helpers find list rows by their text through
 * AppStart.findText and click them at their adapter position. On the tab order screen, the
 * DragSortListView comes from the platform fragment manager and is flattened into strings, so one
 * equality check covers both order and switch state.
 */
package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.fragment.TabReOrderPreferenceFragment;
import za.co.jalnorix.service.PushRegistrationService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    Application mApp;
    SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        mApp = RuntimeEnvironment.getApplication();
        // This is the same preference file the settings screens write, so a test can seed it
        // before opening the activity and inspect it afterwards.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    /**
     * A null fragment shows the header list; a class name in
     * PreferenceActivity.EXTRA_SHOW_FRAGMENT opens that preference fragment directly instead.
     */
    SettingsActivity open(String fragment) throws Exception {
        Intent intent = new Intent(mApp, SettingsActivity.class);
        if (fragment != null) intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppStart.settleLooper();
        return settings;
    }

    /**
     * Only rows currently laid out as children are searched, so the wanted row must be on screen.
     */
    static void tapRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppStart.findText(row, text.toLowerCase(), true) != null) {
                // The adapter position adds the first visible position to the child index; for
                // example, child 2 under first visible position 5 is position 7.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                AppStart.settleLooper();
                return;
            }
        }
        // A missing row fails here, instead of letting a later assertion fail on unrelated state.
        throw new AssertionError("no row " + text);
    }

    static DragSortListView tabList(SettingsActivity settings) {
        // PreferenceActivity hosts platform fragments, so the tab screen is looked up in
        // getFragmentManager, not in a support manager.
        for (Fragment page : settings.getFragmentManager().getFragments()) {
            if (page instanceof TabReOrderPreferenceFragment) {
                return (DragSortListView) page.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no tab order screen");
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tab_selection_tab_name);
            // Each row becomes its tab name, with " (off)" added when the row's show switch is
            // unchecked; for example, "MTN (off)".
            rows.add(name.getText() + (((Checkable) row.findViewById(R.id.tab_selection_tab_show)).isChecked() ? "" : " (off)"));
        }
        return rows;
    }

    static View rowSwitch(ListView list, String tab) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.findText(list.getChildAt(i), tab.toLowerCase(), true) != null) {
                // Returns the row's show switch; clicking it toggles whether that tab is shown.
                return list.getChildAt(i).findViewById(R.id.tab_selection_tab_show);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Push off and on de-registers and registers; a tab dragged and one hidden change the
     * main screen's tabs; reset brings the default tabs back; the licenses show.
     */
    @Test
    public void pushSwitchTabOrderResetAndLicenses() throws Exception {
        // MainActivity is built first and then paused and stopped, so that restarting and resuming
        // it later is the point where it must pick up the changed tab settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.settleLooper();
        main.pause().stop();
        SettingsActivity settings = open(null);
        // Services started while the settings opened are cleared, so the next two started services
        // are exactly the ones from the two switch clicks.
        shadowOf(mApp).clearStartedServices();
        View push = settings.findViewById(R.id.switchWidget);
        // The first click turns push off and asks for de-registration; the second turns it back on
        // and asks for registration, in that order.
        push.performClick();
        push.performClick();
        assertEquals(PushRegistrationService.START_DEREGISTRATION_ACTION, shadowOf(mApp).getNextStartedService().getAction());
        assertEquals(PushRegistrationService.START_REGISTRATION_ACTION, shadowOf(mApp).getNextStartedService().getAction());

        tapRow(settings.getListView(), "Tabs");
        DragSortListView list = tabList(settings);
        // Position 4 of the tab screen's default order is Downloads, so it becomes the first tab.
        // With Categories then switched off, the main screen is expected to show Downloads, Home,
        // Vouchers, Messages, Wi-Fi.
        list.moveItem(4, 0);
        AppStart.settleLooper();
        rowSwitch(list, "Categories").performClick();
        // Back leaves the tab screen for the header list, which the later tapRow calls search
        // again.
        settings.onBackPressed();
        // mTabs is compared in order, so both the move and the hidden tab must have been applied
        // by the time main resumes.
        main.restart().resume();
        assertEquals(Arrays.asList("Downloads", "Home", "Vouchers", "Messages", "Wi-Fi"), main.get().mTabsAdapter.mTabs);

        main.pause().stop();
        tapRow(settings.getListView(), "Reset settings");
        // Reset confirms itself with a toast carrying the pref_reset_settings_done string.
        assertEquals(mApp.getString(R.string.pref_reset_settings_done), ShadowToast.getTextOfLatestToast());
        main.restart().resume();
        // After reset, the six default tabs come back in their default order, Categories included.
        assertEquals(Arrays.asList("Home", "Categories", "Vouchers", "Downloads", "Messages", "Wi-Fi"), main.get().mTabsAdapter.mTabs);

        // A new settings activity is opened, because reset finishes the one it ran in, as
        // resetClearsWhatWasSaved checks.
        SettingsActivity licenses = open(null);
        tapRow(licenses.getListView(), "Open-source licences");
        assertNotNull(AppStart.findText(licenses.getWindow().getDecorView(), "apache license", false));
    }

    @Test
    public void tabScreenReadsBackTheSavedOrderAndSelection() throws Exception {
        DragSortListView list = tabList(open(TabReOrderPreferenceFragment.class.getName()));
        // On first opening, the rows follow the default order and every show switch is on.
        assertEquals(Arrays.asList("Home", "Categories", "MTN", "Vouchers", "Downloads", "Messages", "Wi-Fi"), rows(list));

        // moveItem(0, 6) carries Home from the top to the last of the seven rows.
        list.moveItem(0, 6);
        rowSwitch(list, "MTN").performClick();

        // A second activity must read the order and the switch state back, which shows they were
        // stored rather than just held by the first list.
        assertEquals(Arrays.asList("Categories", "MTN (off)", "Vouchers", "Downloads", "Messages", "Wi-Fi", "Home"),
                rows(tabList(open(TabReOrderPreferenceFragment.class.getName()))));
    }

    @Test
    public void resetClearsWhatWasSaved() throws Exception {
        // Seeds an order naming only Wi-Fi and Home, two hidden tabs, push turned off and a push
        // token, before the screen opens.
        mPrefs.edit().putString("pref_tab_order", "[\"Wi-Fi\",\"Home\"]")
                .putBoolean("pref_tab_selection_Wi-Fi", false).putBoolean("pref_tab_selection_Messages", false)
                .putBoolean("pref_notification", false).putString("push_token", "kept").commit();
        SettingsActivity settings = open(null);

        tapRow(settings.getListView(), "Reset settings");

        // The saved tab order is removed.
        assertFalse(mPrefs.contains("pref_tab_order"));
        // Wi-Fi appears in the saved order, so its selection key is cleared.
        assertFalse(mPrefs.contains("pref_tab_selection_Wi-Fi"));
        // only the tabs of the saved order are cleared
        assertTrue(mPrefs.contains("pref_tab_selection_Messages"));
        // The push setting's key is removed outright, not set back to true.
        assertFalse(mPrefs.contains("pref_notification"));
        // The push token is left in place with its value.
        assertEquals("kept", mPrefs.getString("push_token", null));
        // Reset finishes this activity and starts a new SettingsActivity, so the screen is rebuilt
        // from the cleared preferences.
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
