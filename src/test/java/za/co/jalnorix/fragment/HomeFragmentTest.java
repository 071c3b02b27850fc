/*
 * Drives the Home tab of the launcher activity under Robolectric against the stubbed server. It
 * checks the featured pager, the app rows, the advert carousel, the placement requests, the empty
 * view and the title strip. Each test resets the stubs and clears the DatabaseHelper singleton,
 * then gets the fragment through launch(), which settles the looper so the network answers have
 * arrived before any view is read. impressions(), opened() and titles() read back three things:
 * what a tap recorded in the database, which link it started and which tiles a row shows. rows()
 * feeds a made-up app list straight into onAppsAvailable and counts the visible tiles in each row.
 */
package za.co.jalnorix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.AutoAdvancePager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Bus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.misc.Unsafe;
import za.co.jalnorix.AppStart;
import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.adapter.FeaturedItemHolder;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.DeviceImpression;
import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.model.HomeAdvertsDataWrapper;
import za.co.jalnorix.model.HomeAppsDataWrapper;
import za.co.jalnorix.model.HomeFeatureItemsDataWrapper;
import za.co.jalnorix.network.NetworkManager;
import za.co.jalnorix.widget.AppRow;
import za.co.jalnorix.widget.CircleIndicator;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Builds the model wrappers from inline JSON, so a test can hand the fragment's callbacks
     * answers of its own.
     */
    static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The four app rows in layout order; rows() reports one count for each entry.
     */
    static final int[] ROWS = {R.id.app_row_1, R.id.app_row_2, R.id.app_row_3, R.id.app_row_4};
    /**
     * The three tiles of one app row; titles() keeps only the visible ones, so a row's count is
     * the number of apps it was given.
     */
    static final int[] TILES = {R.id.genViewA, R.id.genViewB, R.id.genViewC};

    MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Starts each test from the stubs' reset state.
        Stubs.reset();
        // The helper is a singleton: it would keep an earlier test's application and database
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
    }

    /**
     * Builds and starts MainActivity and settles the looper so start-up loads and fragment
     * transactions complete. It then returns the first Home fragment among those added, and fails
     * if there is none.
     */
    HomeFragment launch() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        throw new AssertionError("no Home tab");
    }

    /**
     * Impressionable ids in the order getImpressions() returns them; with actioned true, only
     * those with a non-zero actioned time are kept.
     */
    List<String> impressions(boolean actioned) {
        List<String> ids = new ArrayList<>();
        for (DeviceImpression.Impression impression : DatabaseHelper.getInstance(mActivity).getImpressions()) {
            // an impression not acted on reads as time 0
            if (!actioned || impression.getActionedAt().getMillis() > 0) ids.add(impression.getImpressionableId());
        }
        return ids;
    }

    /**
     * Data URI of the next activity this activity started; reading it takes that intent off the
     * queue, so each call sees the following one.
     */
    String opened() {
        return shadowOf(mActivity).getNextStartedActivity().getDataString();
    }

    /**
     * Home's featured items page by themselves, its rows show the server's apps and its adverts
     * flip; an app opens its detail, a featured item and an advert open their links and record
     * their impressions; an advert link that no installed app opens does nothing.
     */
    @Test
    public void showsFeaturedAppsAndAdvertsAndOpensThem() throws Exception {
        HomeFragment home = launch();
        View view = home.getView();
        AutoAdvancePager pager = view.findViewById(R.id.image_pager);
        ViewGroup carousel = view.findViewById(R.id.carousel);

        // One page duration of main-looper time must move the auto-advance pager on by exactly one
        // page.
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.ANIMATION_PAGE_DURATION));
        assertEquals("the featured pager moved on", page + 1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Notes", "Weather", "Recipes"), titles(view.findViewById(R.id.app_row_1)));
        assertEquals(3, carousel.getChildCount());
        // Adverts 301, 302 and 303 in turn, each recorded as it is shown
        int shown = Integer.parseInt(impressions(false).get(0)) - 301;
        // Seven seconds of looper time gives one advert flip; settleLooper then lets the new
        // impression be written before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppStart.settleLooper();
        // Wraps round: if advert 303 (index 2) was on show, (2 + 1) % 3 = 0, so 301 is expected
        // next.
        shown = (shown + 1) % 3;
        assertEquals("the next advert shown", String.valueOf(301 + shown), impressions(false).get(0));

        // Tapping the second tile of the first row must open the detail link of the second app,
        // 102.
        view.findViewById(R.id.app_row_1).findViewById(R.id.genViewB).performClick();
        assertEquals("collectiv://app/102", opened());

        // The expected item is read from the fragment's data at the pager's real index, and only
        // the child whose holder carries that index is tapped, because the pager holds several
        // page views at once.
        GenericContentArrayModel featured = home.mFeaturedItemData.get(pager.getRealItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((FeaturedItemHolder) pager.getChildAt(i).getTag()).index == pager.getRealItem()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(featured.getUri(), opened());
        assertEquals(featured.getId(), impressions(false).get(0));

        carousel.getChildAt(0).performClick();
        // Indexing by shown picks the link of the advert currently in the carousel's first child.
        assertEquals(new String[] {"http://www.wifiprovider.example/bundles", "http://www.vendor.example/phones",
                "http://finder.wifiprovider.example/"}[shown], opened());
        // Only the tapped advert has an actioned time, so impressions(true) holds just its id.
        assertEquals(Arrays.asList(String.valueOf(301 + shown)), impressions(true));

        // No browser: an unresolved link throws where the activity starts
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, the unresolved start fails inside the tap and nothing is queued
        // as started.
        carousel.getChildAt(0).performClick();
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    /**
     * Titles of one row's visible tiles, in tile order A, B, C.
     */
    List<String> titles(View row) {
        List<String> titles = new ArrayList<>();
        for (int tile : TILES) {
            View view = row.findViewById(tile);
            if (view.getVisibility() == View.VISIBLE) {
                titles.add(String.valueOf(((TextView) view.findViewById(R.id.genTitle)).getText()));
            }
        }
        return titles;
    }

    /**
     * The apps shown in each of the four rows for a list of that many apps.
     */
    List<Integer> rows(HomeFragment home, int apps) throws Exception {
        // Builds a content array whose ids and names run from 0 to apps - 1; for 2 this gives App
        // 0 and App 1, each with its own image URL.
        StringBuilder content = new StringBuilder("{\"content\": [");
        for (int i = 0; i < apps; i++) {
            content.append(i > 0 ? "," : "").append("{\"id\": \"").append(i).append("\", \"name\": \"App ").append(i)
                    .append("\", \"image_url\": \"http://images.appservice.example/apps/").append(i).append(".png\"}");
        }
        // Hands the list over as if the bus had delivered it, so the rows can be read at once,
        // with no looper step.
        home.onAppsAvailable(JSON.readValue(content + "]}", HomeAppsDataWrapper.class));
        List<Integer> counts = new ArrayList<>();
        for (int row : ROWS) {
            View view = home.getView().findViewById(row);
            // A hidden row counts as 0 whatever its tiles still hold.
            counts.add(view.getVisibility() == View.VISIBLE ? titles(view).size() : 0);
        }
        return counts;
    }

    /**
     * Small builds (BuildConfig.SMALL, read once into each class's MAX_APPS) put two apps in a row.
     */
    static void setAppsPerRow(int apps) throws Exception {
        // Gets the JVM's Unsafe instance through its private static field, because Field.set
        // refuses to write a static final field such as MAX_APPS.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        for (Class<?> type : new Class<?>[] {HomeFragment.class, AppRow.class}) {
            Field field = type.getDeclaredField("MAX_APPS");
            // Writes the int straight into the class's static storage, in both HomeFragment and
            // AppRow, so the fragment's split of apps and the row's tile count agree.
            unsafe.putInt(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), apps);
        }
    }

    @Test
    public void appsFillUpToFourRowsOfThreeOrOfTwoOnSmallBuilds() throws Exception {
        HomeFragment home = launch();

        // Seven apps at three per row fill 3, 3 and 1, and the fourth row is hidden.
        assertEquals(Arrays.asList(3, 3, 1, 0), rows(home, 7));
        // Fourteen apps are more than four rows of three hold, so only twelve are shown.
        assertEquals(Arrays.asList(3, 3, 3, 3), rows(home, 14));
        // An empty list hides every row.
        assertEquals(Arrays.asList(0, 0, 0, 0), rows(home, 0));
        setAppsPerRow(2);
        try {
            // At two per row, seven apps fill 2, 2, 2 and 1.
            assertEquals(Arrays.asList(2, 2, 2, 1), rows(home, 7));
            // Twelve apps at two per row stop at eight shown.
            assertEquals(Arrays.asList(2, 2, 2, 2), rows(home, 12));
        } finally {
            // Puts back three even when an assertion fails, because the static value outlives this
            // test.
            setAppsPerRow(3);
        }
    }

    @Test
    public void placementIdsComeFromTheHomeLayoutAndThePlacementNames() throws Exception {
        HomeFragment home = launch();
        final List<String> calls = new ArrayList<>();
        // Replaces the fragment's network manager with one that records each request as a line of
        // text instead of sending it.
        home.mNetWorkManager = new NetworkManager(new Bus(), null, null) {
            @Override
            public void getHomeApps(String layout, String placement, boolean cachedOnly, long startTime) {
                calls.add("apps " + layout + "/" + placement + (cachedOnly ? " cached" : ""));
            }

            @Override
            public void getHomeAdvertsItems(String layout, String placement, long startTime) {
                calls.add("adverts " + layout + "/" + placement);
            }

            @Override
            public void getHomeFeatureItems(String layout, String placement, boolean cachedOnly, long startTime) {
                calls.add("featured " + layout + "/" + placement + (cachedOnly ? " cached" : ""));
            }
        };
        // The server's layouts: the operator's (4: 41, 42, 43) comes before Home's (1: 11, 12, 13)
        ContentDataWrapper content = JSON.readValue(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.api_content_main_call), ContentDataWrapper.class);

        // Home's layout 1 sends placement 11 to apps, 13 to adverts and 12 to featured items, and
        // the requests go out in that order.
        home.onMainContentAvailable(content);
        assertEquals(Arrays.asList("apps 1/11", "adverts 1/13", "featured 1/12"), calls);

        calls.clear();
        // Once marked cached, the same content asks for cached apps and featured items only.
        content.setCached(true);
        home.onMainContentAvailable(content);
        assertEquals("a cached copy asks for no adverts", Arrays.asList("apps 1/11 cached", "featured 1/12 cached"), calls);
    }

    @Test
    public void emptyAnswersShowTheEmptyView() throws Exception {
        HomeFragment home = launch();
        View view = home.getView();

        // With all three sources empty, the scroll view hides and the empty view shows.
        home.onAppsAvailable(JSON.readValue("{\"content\": []}", HomeAppsDataWrapper.class));
        home.onFeaturedItemsAvailable(JSON.readValue("{\"content\": []}", HomeFeatureItemsDataWrapper.class));
        home.onAdvertsAvailable(JSON.readValue("{\"content\": []}", HomeAdvertsDataWrapper.class));

        assertEquals(View.GONE, view.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(android.R.id.empty).getVisibility());

        // Featured items, or apps, that come after the empty adverts bring the content back
        home.onFeaturedItemsAvailable(JSON.readValue("{\"content\": [{\"id\": \"201\", \"name\": \"Top apps\","
                + " \"image_url\": \"http://images.appservice.example/featured/201.png\"}]}", HomeFeatureItemsDataWrapper.class));
        assertEquals(View.VISIBLE, view.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(android.R.id.empty).getVisibility());
        // Empties featured items and adverts again, so the single app from rows() is all that
        // keeps the content on screen.
        home.onFeaturedItemsAvailable(JSON.readValue("{\"content\": []}", HomeFeatureItemsDataWrapper.class));
        home.onAdvertsAvailable(JSON.readValue("{\"content\": []}", HomeAdvertsDataWrapper.class));
        assertEquals(Arrays.asList(1, 0, 0, 0), rows(home, 1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(android.R.id.empty).getVisibility());
    }

    /**
     * On a dense screen the title strip's text keeps its size, and a page's dot is a ring, filled
     * only as far as its page shows.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleStripTextAndDotsOnADenseScreen() throws Exception {
        // The strip's first child is the title and its second is the dot container.
        ViewGroup strip = launch().getView().findViewById(R.id.title_strip);
        TextView title = (TextView) strip.getChildAt(0);
        // 14sp converted to pixels at xxhdpi density, within half a pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mActivity.getResources().getDisplayMetrics()),
                title.getTextSize(), 0.5f);

        ViewGroup dots = (ViewGroup) strip.getChildAt(1);
        CircleIndicator dot = (CircleIndicator) dots.getChildAt(0);
        // At fill 0 the centre pixel must be transparent and at 1 fully opaque, so the inside of
        // the ring follows the fill alpha alone. NATIVE graphics mode makes the bitmap hold real
        // drawn pixels.
        for (float fill : new float[] {0f, 1f}) {
            dot.setFillAlpha(fill);
            Bitmap picture = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
            dot.draw(new Canvas(picture));
            assertEquals("fill " + fill, (int) (255 * fill), Color.alpha(picture.getPixel(dot.getWidth() / 2, dot.getHeight() / 2)));
        }
    }
}
