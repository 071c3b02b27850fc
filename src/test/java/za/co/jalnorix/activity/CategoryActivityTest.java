/*
 * Opens CategoryActivity with title, id and layout extras, lets the server answer, and checks what
 * the activity fills. It covers the action-bar title, the number and names of the apps, an item
 * click leading to the app's detail link, Up going to the main screen, and the empty view for an
 * id with no apps. Stubs.reset runs before each test, so every case starts from the same server
 * state.
 */
package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.ShadowActivityClient;
import za.co.jalnorix.Stubs;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    /**
     * Opens the activity as the categories do on small builds.
     */
    CategoryActivity open(String title, String categoryId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("CATEGORY_TITLE", title).putExtra("CATEGORY_ID", categoryId).putExtra("LAYOUT_ID", "2");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // setup only drives the lifecycle; the category request completes after it, so the looper
        // is settled before the grid is read.
        AppStart.settleLooper();
        return activity;
    }

    /**
     * A category's extras give its title and apps; an app opens its detail and Up returns
     * to the tabs.
     */
    @Test
    public void listsTheCategorysAppsAndGoesUpToTheTabs() throws Exception {
        CategoryActivity activity = open("Games", "24");
        GridView grid = activity.findViewById(android.R.id.list);

        assertEquals("Games", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(2, grid.getCount());
        assertEquals("Puzzle Blocks", String.valueOf(((TextView) grid.getChildAt(1).findViewById(R.id.app_grid_item_title)).getText()));

        // Clicking position 0 starts the detail through a deep link built from that app's id,
        // which is read back as the next started intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("collectiv://app/110", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up is not recorded as a started activity, so its intent is read through
        // ShadowActivityClient.takeUpIntent instead of getNextStartedActivity.
        assertEquals(MainActivity.class.getName(), ShadowActivityClient.takeUpIntent().getComponent().getClassName());
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyView() throws Exception {
        CategoryActivity activity = open("Nothing", "99");

        // For an id with no apps the list is hidden and the empty view takes its place, so both
        // visibilities are checked.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
    }
}
