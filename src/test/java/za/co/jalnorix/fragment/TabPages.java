/*
 * Gives the tab tests shared steps: launch() builds the launcher activity and settles the looper
 * so its start-up loads have answered. show() selects a tab by page title without animation,
 * settles again and returns the first added fragment of the requested type that has a view. The
 * view check skips fragments of that type that exist but have no view yet. show() returns null
 * when no tab has that title or no such fragment has a view.
 */
package za.co.jalnorix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.activity.MainActivity;

/**
 * The launcher screen opened as the user opens it, and its tabs chosen by title.
 */
final class TabPages {

    private TabPages() {
    }

    static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        return activity;
    }

    /**
     * Selects the tab with that title and returns its fragment once its loads have come back.
     */
    static <T extends Fragment> T show(MainActivity activity, String title, Class<T> type) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                // No smooth scroll, so the page changes at once; the loop keeps going, so if two
                // tabs share a title the last one wins.
                pager.setCurrentItem(i, false);
            }
        }
        AppStart.settleLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
