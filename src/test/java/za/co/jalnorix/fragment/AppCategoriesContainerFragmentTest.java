/*
 * Tests the categories tab of MainActivity. openCategoriesTab builds the activity, pages to the
 * second tab and keeps the view of the AppCategoriesContainerFragment found in the support
 * fragment manager. shown describes whichever list is visible by its row count and the text of its
 * first row, or returns null for a list that is absent or hidden. One assertion therefore checks
 * both which layout is up and what it holds, as the grid, list and category screens swap inside
 * that view.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppCategoriesContainerFragmentTest {

    MainActivity mActivity;
    View mView;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    void openCategoriesTab() throws Exception {
        // The pager is then moved to index 1, which is Categories in the default tab order.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(1);
        AppStart.settleLooper();
        // mView stays null if no container fragment is attached, and then every later lookup
        // fails.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppCategoriesContainerFragment) mView = fragment.getView();
        }
    }

    /**
     * The list shown in the container, by its id: its rows and the text of its first row.
     */
    String shown(int listId) {
        AbsListView list = mView.findViewById(listId);
        // isShown is false when the list or any of its parents is not visible, so a layout hidden
        // behind the other one counts as not shown.
        if (list == null || !list.isShown()) return null;
        // For example, four rows with Productivity first give "4 from Productivity".
        return list.getCount() + " from " + ((TextView) AppStart.findText(list.getChildAt(0), "", false)).getText();
    }

    /**
     * The categories show as a grid, as a list and as a grid again; a category shows its apps,
     * an app opens its detail, and back returns to the categories.
     */
    @Test
    public void showsCategoriesAsGridOrListThenACategorysApps() throws Exception {
        openCategoriesTab();
        // The categories open as a grid.
        assertEquals("4 from Productivity", shown(R.id.list_categories_grid));

        // switch_toggle flips the grid to a list, and a second click flips it back.
        mView.findViewById(R.id.switch_toggle).performClick();
        AppStart.settleLooper();
        assertNull(shown(R.id.list_categories_grid));
        assertEquals("4 from Productivity", shown(R.id.list_categories_list));

        mView.findViewById(R.id.switch_toggle).performClick();
        AppStart.settleLooper();
        assertEquals("4 from Productivity", shown(R.id.list_categories_grid));

        ((AbsListView) mView.findViewById(R.id.list_categories_grid)).getChildAt(0).performClick();
        AppStart.settleLooper();
        // Clicking the first grid cell opens Productivity: its name appears in the header, and the
        // list shows its four apps, starting with Notes.
        assertEquals("Productivity", String.valueOf(((TextView) mView.findViewById(R.id.category_name)).getText()));
        assertEquals("4 from Notes", shown(android.R.id.list));

        ((AbsListView) mView.findViewById(android.R.id.list)).getChildAt(0).performClick();
        // The first app, Notes, opens its detail screen through an app URI with id 101.
        assertEquals("collectiv://app/101", shadowOf(mActivity).getNextStartedActivity().getDataString());

        // Back leaves the category's apps and returns to the categories grid.
        mActivity.onBackPressed();
        AppStart.settleLooper();
        assertNotNull(shown(R.id.list_categories_grid));
        // On the categories screen, app_button must be gone.
        assertEquals(View.GONE, mView.findViewById(R.id.app_button).getVisibility());
    }
}
