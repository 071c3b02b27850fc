/*
 * Checks the operator tab, which appears when the SIM operator set on the telephony shadow matches
 * the server's operator layout. The operator is set before the activity is built, because the tab
 * list is made at launch. After its page is selected, the operator fragment is found among the
 * added fragments. Its rows come from MainActivity's operator content call, while its featured
 * pager and advert pager stay empty.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.AutoAdvancePager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OperatorFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    /**
     * On the operator's network its tab shows its apps, from MainActivity's operator
     * content call; its featured pager and adverts get no data.
     */
    @Test
    public void showsTheOperatorsAppsOnItsNetwork() throws Exception {
        // Set before building the activity, so the tab list gets the operator's page at position
        // 2.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("65510");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        ViewPager tabs = activity.findViewById(R.id.pager);
        assertEquals("MTN", tabs.getAdapter().getPageTitle(2));

        tabs.setCurrentItem(2);
        AppStart.settleLooper();
        // Stays null if no operator fragment was added, and the lookups below then fail.
        View view = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OperatorFragment) view = fragment.getView();
        }

        View row = view.findViewById(R.id.app_row_2);
        assertEquals("Chess", String.valueOf(((TextView) row.findViewById(R.id.genViewA).findViewById(R.id.genTitle)).getText()));
        assertEquals(View.GONE, view.findViewById(R.id.app_row_3).getVisibility());
        // The featured pager gets no data, so its adapter holds no pages.
        assertEquals(0, ((AutoAdvancePager) view.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.advert_pager)).getChildCount());

        row.findViewById(R.id.genViewA).performClick();
        // App links from this tab carry the operator flag and mark the app as not featured.
        assertEquals("collectiv://app/110?mtn=true&featured=false", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
