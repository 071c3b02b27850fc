/*
 * Checks the Vouchers tab: what it lists, what a tap opens and records, that revisiting the tab
 * adds no duplicates, and paging. Each test launches through TabPages, which selects the tab and
 * waits for its loads. impressionsOf() counts database impressions for one voucher id, and ids()
 * reads the fragment's own voucher list, so the tests compare data rather than rows.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Rect;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.DeviceImpression;
import za.co.jalnorix.model.GenericContentArrayModel;

@RunWith(RobolectricTestRunner.class)
public class VouchersFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    int impressionsOf(MainActivity activity, String id) {
        int count = 0;
        for (DeviceImpression.Impression impression : DatabaseHelper.getInstance(activity).getImpressions()) {
            if (id.equals(impression.getImpressionableId())) count++;
        }
        return count;
    }

    List<String> ids(VouchersFragment vouchers) {
        List<String> ids = new ArrayList<>();
        for (GenericContentArrayModel voucher : vouchers.mContentVouchers) ids.add(voucher.getId());
        return ids;
    }

    /**
     * The Vouchers tab lists the Vouchers layout's vouchers; a tap records the voucher's
     * impression and opens the voucher app's store page, or the voucher in that app once installed.
     */
    @Test
    public void listsVouchersAndOpensOneInTheVoucherAppOrItsStorePage() throws Exception {
        MainActivity activity = TabPages.launch();
        VouchersFragment vouchers = TabPages.show(activity, "Vouchers", VouchersFragment.class);
        ListView list = (ListView) vouchers.getView().findViewById(android.R.id.list);
        // On screen once its image has come and sized the row
        assertTrue(AppStart.findText(list, "coffee corner", true).getGlobalVisibleRect(new Rect()));
        // Counted before the taps, so the check at the end measures only the two taps.
        int before = impressionsOf(activity, "401");

        list.performItemClick(list.getChildAt(0), 0, 0);
        // While the voucher app is absent, the tap opens its store page.
        assertEquals("market://details?id=com.mikz.androidappafrica",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering an activity for the voucher app's package makes it count as installed, so
        // the same tap now opens the voucher's own link.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.mikz.androidappafrica", "com.mikz.androidappafrica.Main"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://www.vendor.example/vouchers/401",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Each of the two taps recorded one impression.
        assertEquals(before + 2, impressionsOf(activity, "401"));
    }

    /**
     * Coming back to the tab (the bus hands the main content again) lists no page twice.
     */
    @Test
    public void comingBackToTheTabListsNoPageTwice() throws Exception {
        MainActivity activity = TabPages.launch();
        VouchersFragment vouchers = TabPages.show(activity, "Vouchers", VouchersFragment.class);
        List<String> shown = ids(vouchers);

        // Going to another tab and back makes the bus hand the fragment the main content again;
        // its list must still equal what it first showed.
        TabPages.show(activity, "Messages", MessageInboxFragment.class);
        vouchers = TabPages.show(activity, "Vouchers", VouchersFragment.class);

        assertEquals(shown, ids(vouchers));
    }

    /**
     * The list asks for the next page as it nears its end, until a page comes back empty.
     */
    @Test
    public void pagingStopsOnAnEmptyPage() throws Exception {
        MainActivity activity = TabPages.launch();
        VouchersFragment vouchers = TabPages.show(activity, "Vouchers", VouchersFragment.class);
        ListView list = (ListView) vouchers.getView().findViewById(android.R.id.list);
        // Selects the last row four times, so the list nears its end more often than there are
        // pages to ask for.
        for (int i = 0; i < 4; i++) {
            list.setSelection(list.getCount() - 1);
            AppStart.settleLooper();
        }
        // Ten vouchers in pages of five: the third page is empty
        assertEquals(3, vouchers.mCurrentPage);
        assertFalse(vouchers.mCanLoadMore);
        assertEquals(10, list.getCount());
    }
}
