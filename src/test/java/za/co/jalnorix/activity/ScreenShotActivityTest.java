/*
 * Drives the screenshot viewer end to end under Robolectric. A detail screen is opened, its second
 * screenshot is tapped, and the activity intent that tap records is used to build the viewer.
 * shownUrl finds the pager page whose user-visible hint is set and reads its ARG_IMAGE_URL
 * argument, so the assertions compare image URLs rather than page indexes. AppStart.settleLooper
 * follows every step that posts work, before anything is read back.
 */
package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // Clearing the static mInstance through reflection keeps a DatabaseHelper left by an
        // earlier test from being reused here.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
    }

    /**
     * The URL of the screenshot on the pager's current page.
     */
    static String shownUrl(ScreenShotActivity viewer) {
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            // The support pager adapter sets the user-visible hint only on its current page, and
            // off-screen pages it keeps attached report false, so the first match is the page on
            // screen.
            if (page.getUserVisibleHint()) return page.getArguments().getString("ARG_IMAGE_URL");
        }
        // null means no attached page is marked visible, which makes the URL assertions fail with
        // a plain mismatch.
        return null;
    }

    /**
     * Tapping the detail's second screenshot opens the viewer there; it pages through the others.
     */
    @Test
    public void tappedScreenshotOpensTheViewerThereAndItPages() throws Exception {
        DetailActivity detail = DetailActivityTest.open("collectiv://app/101");
        TwoWayView strip = (TwoWayView) detail.findViewById(R.id.images_view);

        // Position 1 is the strip's second item, so the viewer has to open on screenshot-2 rather
        // than on the first image.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        AppStart.settleLooper();
        Intent started = shadowOf(detail).getNextStartedActivity();
        // Robolectric only records activities that are started, so the recorded intent is replayed
        // into a new ScreenShotActivity by hand.
        ScreenShotActivity viewer = Robolectric.buildActivity(ScreenShotActivity.class, started).setup().get();
        AppStart.settleLooper();

        // One pager page for each of the app's three screenshots.
        assertEquals(3, viewer.mViewPager.getAdapter().getCount());
        assertEquals("http://images.appservice.example/apps/101/screenshot-2.png", shownUrl(viewer));
        // Index 2 is the last of the three pages, so the visible URL has to move on to
        // screenshot-3.
        viewer.mViewPager.setCurrentItem(2);
        AppStart.settleLooper();
        assertEquals("http://images.appservice.example/apps/101/screenshot-3.png", shownUrl(viewer));
        // Its image came: the spinner is gone
        View page = viewer.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get().getView();
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }
}
