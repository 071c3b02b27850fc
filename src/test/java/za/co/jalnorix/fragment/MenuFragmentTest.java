/*
 * Checks the navigation drawer of the launcher activity: its profile header, its list of items and
 * what a tap on each one starts. setUp clears the stubs and any sign-in profile and reports no
 * hardware menu key, so the list includes Settings and App Updates. launch() builds the activity,
 * takes the menu fragment and clears the intents started during start-up, so that tap() returns
 * only the tap's own intent. titles() reads item names from the fragment's own item list, and
 * tap() clicks an item by that name.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import signin.GooglePlusSignIn;
import za.co.jalnorix.AppStart;
import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.activity.SettingsActivity;
import za.co.jalnorix.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    MainActivity mActivity;
    MenuFragment mMenu;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // Clears the sign-in profile so the header starts from the owner's profile or the
        // placeholder.
        GooglePlusSignIn.setProfile(null);
        // a phone of today: Settings and App updates are in the drawer
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
    }

    void launch() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        mMenu = (MenuFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        shadowOf(mActivity).clearNextStartedActivities();
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (za.co.jalnorix.model.menu.MenuItem item : mMenu.mMenuItems) {
            titles.add(mActivity.getString(item.getTitleResource()));
        }
        return titles;
    }

    Intent tap(String title) throws Exception {
        int position = titles().indexOf(title);
        // Builds a fresh row view for the position from the adapter, because performItemClick
        // needs a view and the row may not be laid out.
        mMenu.mListView.performItemClick(mMenu.mListView.getAdapter().getView(position, null, mMenu.mListView), position, position);
        AppStart.settleLooper();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    String shownName() {
        return ((TextView) mActivity.findViewById(R.id.menu_fragment_name)).getText().toString();
    }

    /**
     * The drawer shows the owner's profile and lists its items, each doing what its name says.
     */
    @Test
    public void drawerShowsTheOwnerAndItsItemsOpenTheirScreens() throws Exception {
        // Turning on the adh stub adds How It Works to the list; the second test leaves it off and
        // the item is absent.
        Stubs.call("POST", "/stub/adh?on=true");
        AppStart.setOwnerProfile("Thandi Mokoena", null);
        launch();

        assertEquals("Thandi Mokoena", shownName());
        assertEquals(Arrays.asList("News", "My Interests", "Connect Accounts", "How It Works", "Settings", "App Updates"), titles());

        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
        // News starts no activity and takes the pager back to its first tab.
        pager.setCurrentItem(2);
        assertNull(tap("News"));
        assertEquals(0, pager.getCurrentItem());

        Intent interests = tap("My Interests");
        assertEquals(SettingsActivity.class.getName(), interests.getComponent().getClassName());
        // My Interests opens SettingsActivity directly at the tab reorder preferences.
        assertEquals(TabReOrderPreferenceFragment.class.getName(), interests.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));

        Profile plus = new Profile();
        plus.setDisplayName("Thandi M");
        // Once a sign-in profile is set, Connect Accounts starts nothing and the header shows that
        // profile's display name instead of the owner's.
        GooglePlusSignIn.setProfile(plus);
        assertNull(tap("Connect Accounts"));
        assertEquals("Thandi M", shownName());

        assertNull(tap("How It Works"));
        Intent settings = tap("Settings");
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings opens the settings screen with no fragment preselected.
        assertNull(settings.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        assertEquals(Constants.MARKET_URL, tap("App Updates").getDataString());
    }

    @Test
    public void withoutProfileOrAdhTheHeaderShowsThePlaceholderAndHowIsLeftOut() throws Exception {
        launch();

        // With no owner profile the name is empty and the image comes from the placeholder
        // drawable resource.
        assertEquals("", shownName());
        ImageView image = (ImageView) mActivity.findViewById(R.id.menu_fragment_profile_image);
        assertEquals(R.drawable.white_profile_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("News", "My Interests", "Connect Accounts", "Settings", "App Updates"), titles());
    }
}
