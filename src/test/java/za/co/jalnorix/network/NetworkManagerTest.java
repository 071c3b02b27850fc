/*
 * Drives NetworkManager against the stubbed server and records what it posts on its Otto bus.
 * setUp builds the manager the way the app wires it, starts the analytics tracker and registers
 * the test on the bus. The test's @Subscribe methods append each posted answer to mPosted; main
 * content is recorded as its version plus " cached" when flagged. Calls run on AsyncTask's serial
 * executor, so finish() queues a marker task behind them and settles the looper before results are
 * read. failFromNowOn() and offline() remove the cached files or the active network, so calls fail
 * or must rely on the cache.
 */
package za.co.jalnorix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Constants;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.DeviceHistoryWrapper;
import za.co.jalnorix.model.HomeAdvertsDataWrapper;
import za.co.jalnorix.model.HomeAppsDataWrapper;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.CacheUtils;
import za.co.jalnorix.util.DeviceDetail;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    Context mContext;
    NetworkManager mManager;
    /**
     * Posted answers in bus order; the helpers clear it before each call under test.
     */
    final List<Object> mPosted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        mContext = RuntimeEnvironment.getApplication();
        // As AppModule joins them; the first activity starts the tracker
        Bus bus = new Bus();
        AnalyticsManager analytics = new AnalyticsManager(mContext);
        analytics.initializeTracker();
        mManager = new NetworkManager(bus, new DeviceDetail(mContext), analytics);
        bus.register(this);
    }

    @Subscribe
    public void onMainContent(ContentDataWrapper content) {
        // Recording a string lets the tests compare both the version and whether the copy came
        // from a cache.
        mPosted.add(content.getAppVersion().getCurrentVersion() + (content.isCached() ? " cached" : ""));
    }

    @Subscribe
    public void onHomeApps(HomeAppsDataWrapper apps) {
        mPosted.add(apps);
    }

    @Subscribe
    public void onAdverts(HomeAdvertsDataWrapper adverts) {
        mPosted.add(adverts);
    }

    @Subscribe
    public void onHistory(DeviceHistoryWrapper history) {
        mPosted.add(history);
    }

    /**
     * Waits for the calls made so far and lets their answers be posted: execute() runs one task at
     * a time, so once this last one has run the app's have too.
     */
    void finish() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The marker task is queued behind every task already given to the serial executor, so the
        // latch opens only after they have all run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Gives up after 30 seconds rather than hanging if a task never finishes.
        done.await(30, TimeUnit.SECONDS);
        AppStart.settleLooper();
    }

    List<Object> mainContent() throws Exception {
        mPosted.clear();
        mManager.getMainContentCall(null, System.currentTimeMillis());
        finish();
        return mPosted;
    }

    /**
     * Offline with no cached answer, the calls fail.
     */
    void failFromNowOn() {
        // Deletes every file in the files directory, cached answers included, so there is nothing
        // to fall back on.
        for (File file : mContext.getFilesDir().listFiles()) {
            file.delete();
        }
        offline();
    }

    void offline() {
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The main content call posts the bundled copy, then the server's, which it caches: the
     * next call posts the cached copy and answers from it without the server.
     */
    @Test
    public void mainContentPostsTheBundledCopyThenTheServersAndCachesIt() throws Exception {
        Stubs.call("POST", "/stub/version?current=9.0.0");

        // The first call posts the bundled 1.2.1 marked cached, then the server's 9.0.0.
        assertEquals(Arrays.asList("1.2.1 cached", "9.0.0"), mainContent());

        Stubs.call("POST", "/stub/version?current=9.1.0");
        // The server's newer 9.1.0 is not fetched: the cached 9.0.0 is posted, then served again
        // as the answer.
        assertEquals(Arrays.asList("9.0.0 cached", "9.0.0"), mainContent());
    }

    /**
     * Writes a cached main content answer of that version and age.
     */
    void cacheMainContent(String version, int minutes) throws Exception {
        // The cache file name is derived from the main content URL through CacheUtils, so it
        // matches the file the manager reads.
        File cache = mContext.getFileStreamPath(CacheUtils.getCacheFilename(new URL(Constants.API_MAIN_CONTENT)));
        try (FileWriter out = new FileWriter(cache)) {
            out.write("{\"app\": {\"current_version\": \"" + version + "\"}, \"layouts\": []}");
        }
        // Backdates the file so its age reads as that many minutes; 7 gives a modified time 420000
        // ms in the past.
        cache.setLastModified(System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    @Test
    public void aCachedAnswerServesForSixMinutesOrWhileOffline() throws Exception {
        Stubs.call("POST", "/stub/version?current=9.0.0");

        cacheMainContent("7.0.0", 5);
        // A five-minute-old cache is within the six-minute limit, so it is posted and also answers
        // the call.
        assertEquals(Arrays.asList("7.0.0 cached", "7.0.0"), mainContent());

        cacheMainContent("7.0.0", 7);
        assertEquals("too old: the bundled copy, then the server's", Arrays.asList("1.2.1 cached", "9.0.0"), mainContent());

        cacheMainContent("7.0.0", 60);
        // An hour old, but with no network the cache still answers.
        offline();
        assertEquals(Arrays.asList("7.0.0 cached", "7.0.0"), mainContent());
    }

    @Test
    public void aFailedCallKeepsThePreviousData() throws Exception {
        // Adverts for layout 1, placement 13 come back with three items, and these become the kept
        // data.
        mManager.getHomeAdvertsItems("1", "13", System.currentTimeMillis());
        finish();
        HomeAdvertsDataWrapper adverts = (HomeAdvertsDataWrapper) mPosted.get(0);
        assertEquals(3, adverts.getContent().size());

        failFromNowOn();
        mPosted.clear();
        mManager.getHomeAdvertsItems("1", "13", System.currentTimeMillis());
        mManager.getHomeApps("1", "11", System.currentTimeMillis());
        finish();

        assertSame("the adverts stay, nothing is posted", adverts, mManager.mAdvertsData);
        // The apps call still posts its bundled copy; the failed adverts call posts nothing.
        assertEquals("only the bundled apps are posted", 1, mPosted.size());
        // That bundled copy is also what produceHomeAppsData returns.
        assertSame(mPosted.get(0), mManager.produceHomeAppsData());
    }

    @Test
    public void theDeviceHistoryIsPostedEmptyWhenTheCallFails() throws Exception {
        // The server answers by the X-Device-Serial header
        String serial = Build.SERIAL;
        // Sets a known serial so the push stub and the request header match; the finally block
        // restores the real one for later tests.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "device-7");
        try {
            Stubs.call("POST", "/stub/push?serial=device-7&title=Hello");
            mManager.getDeviceHistory(System.currentTimeMillis());
            finish();
            assertEquals("Hello", ((DeviceHistoryWrapper) mPosted.get(0)).getHistory().get(0).getTitle());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
        }

        failFromNowOn();
        mPosted.clear();
        mManager.getDeviceHistory(System.currentTimeMillis());
        finish();

        // A failed history call still posts one wrapper, but its history is null.
        assertEquals(1, mPosted.size());
        assertNull(((DeviceHistoryWrapper) mPosted.get(0)).getHistory());
    }
}
