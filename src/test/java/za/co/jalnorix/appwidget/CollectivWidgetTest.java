/*
 * Tests the home-screen widget under Robolectric with ShadowWidgetHost. setUp places one widget
 * through AppStart.addWidget. sync then fires the sync alarm that placing it set, runs the
 * services started, and settles the looper; after that, the featured items are in their table and
 * the widget's StackView shows them as cards. tap clicks a named view of the first widget and
 * returns the activity it started. The last test counts threads named CollectivWidget-worker to
 * show that provider instances share one worker thread.
 */
package za.co.jalnorix.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.StackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.ShadowWidgetHost;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.DetailActivity;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.db.DatabaseHelper$FeaturedItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class CollectivWidgetTest {

    Application mApp;
    /**
     * IDs of the placed widgets; index 0 is the widget from setUp, the one that tap and stack use.
     */
    List<Integer> mWidgets;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        // A fresh database for each test
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        mApp = RuntimeEnvironment.getApplication();
        mWidgets = AppStart.addWidget(mApp);
        AppStart.settleLooper();
    }

    StackView stack() {
        // The StackView is read from the first widget's host view, where the cards are laid out.
        return AppStart.widgetView(mWidgets.get(0)).findViewById(R.id.stack_view);
    }

    /**
     * The sync alarm that placing the widget sets goes off.
     */
    void sync() throws Exception {
        // The steps must run in this order: the alarm starts the services, running them does the
        // sync, and settling the looper delivers the resulting widget updates before anything is
        // read.
        AppStart.fireNextAlarm(mApp, "SyncService");
        AppStart.runStartedServices();
        AppStart.settleLooper();
    }

    Intent tap(String idName) throws Exception {
        // The tap's result is asserted first, so that a tap that found nothing fails here and not
        // on a null intent further down.
        assertTrue(AppStart.tapWidget(mWidgets, idName));
        AppStart.settleLooper();
        return shadowOf(mApp).getNextStartedActivity();
    }

    /**
     * The sync stores the Home layout's featured items from the server, and the widget's
     * stack shows them with the server's images.
     */
    @Test
    public void syncStoresTheFeaturedItemsAndTheStackShowsThemWithImages() throws Exception {
        sync();

        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor once every name has been read.
        try (Cursor rows = mApp.getContentResolver().query(DatabaseHelper$FeaturedItem.getContentUri(), null, null, null, null)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndex(DatabaseHelper$FeaturedItem.NAME)));
            }
        }
        // The names come back in the order the rows were stored, three items in all.
        assertEquals(Arrays.asList("Top apps of the month", "Chess: play a friend", "Get online for free"), names);
        // The stack's adapter holds one card for each of the three stored items.
        assertEquals(3, stack().getAdapter().getCount());
        int cards = 0;
        // Only children with an imageview count as cards; each of them must show a downloaded
        // bitmap, not a placeholder.
        for (int i = 0; i < stack().getChildCount(); i++) {
            ImageView image = stack().getChildAt(i).findViewById(R.id.imageview);
            if (image != null) {
                cards++;
                assertTrue("a card shows the downloaded image", image.getDrawable() instanceof BitmapDrawable);
            }
        }
        // with the cards on their way out of and into the stack
        assertTrue(cards >= 3);
    }

    /**
     * A card opens its item's detail screen, the title opens the app, and the rotation
     * alarm brings the next card to the top.
     */
    @Test
    public void cardOpensItsItemTitleOpensTheAppAndTheAlarmRotates() throws Exception {
        sync();

        Intent card = tap("stack_view");
        assertEquals(DetailActivity.class.getName(), card.getComponent().getClassName());
        // The card on top is the first featured item, whose intent carries a pages URI with id
        // 201.
        assertEquals("collectiv://pages/201", card.getDataString());
        assertEquals(MainActivity.class.getName(), tap("widget_title_bar").getComponent().getClassName());

        // Firing ROTATE_FEATURED moves the displayed child from 0 to 1, so the next tap opens the
        // second item, an app URI with id 110.
        AppStart.fireNextAlarm(mApp, "ROTATE_FEATURED");
        AppStart.settleLooper();
        // Rotation steps one card at a time, from child 0 to child 1.
        assertEquals(1, stack().getDisplayedChild());
        assertEquals("collectiv://app/110", tap("stack_view").getDataString());
    }

    static long workerThreads() {
        // Every live thread in the JVM is counted by name, so the count is compared before and
        // after rather than against a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CollectivWidget-worker")).count();
    }

    /**
     * A second widget leaves the first one's card and title working, and the provider's instances
     * (one per widget placed here, one per broadcast on a device) share one worker thread.
     */
    @Test
    public void aSecondWidgetLeavesTheFirstWorkingAndStartsNoThread() throws Exception {
        // The baseline is taken after setUp's widget has already started its worker, so an equal
        // count afterwards means the second widget started no new thread.
        long threads = workerThreads();
        mWidgets.addAll(AppStart.addWidget(mApp));
        sync();

        // The second widget and the sync must leave the worker count unchanged.
        assertEquals(threads, workerThreads());
        // tap() taps the first widget
        assertEquals("collectiv://pages/201", tap("stack_view").getDataString());
        assertEquals(MainActivity.class.getName(), tap("widget_title_bar").getComponent().getClassName());
    }
}
