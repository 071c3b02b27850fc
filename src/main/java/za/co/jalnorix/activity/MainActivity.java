/*
 * Hosts the main screen. onCreate wires the drawer, the update buttons, the tab pager and the
 * first-run help; onStart asks for the main content and starts data collection and push
 * registration when they are missing; onResume registers on the event bus, through which
 * onMainContentAvailable receives that content, and rebuilds the tabs when the settings changed
 * them. Tab titles are the keys throughout: readTabs filters them, TabsAdapter maps each to its
 * place in the default array, and createTab builds the fragment for that place. The
 * AlwaysOnListener callbacks set the static flags shared with the worker threads and dialog
 * listeners, and hand work on through messageHandler, the progress dialog and the blocking HTTP
 * helpers at the end.
 */
package za.co.jalnorix.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.astuetz.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.inject.Inject;

import signin.GooglePlusSignIn;
import za.co.immedia.gcmconnector.RegistrationStore;
import za.co.jalnorix.BuildConfig;
import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.VersionNumberComparator;
import za.co.jalnorix.alwayson.AccessPoint;
import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.alwayson.fragment.MainFragment;
import za.co.jalnorix.fragment.AppCategoriesContainerFragment;
import za.co.jalnorix.fragment.DownloadsFragment;
import za.co.jalnorix.fragment.HomeFragment;
import za.co.jalnorix.fragment.MenuFragment;
import za.co.jalnorix.fragment.MessageInboxFragment;
import za.co.jalnorix.fragment.OperatorFragment;
import za.co.jalnorix.fragment.TabReOrderPreferenceFragment;
import za.co.jalnorix.fragment.VouchersFragment;
import za.co.jalnorix.interfaces.AlwaysOnListener;
import za.co.jalnorix.interfaces.AlwaysOnUIListener;
import za.co.jalnorix.model.AppVersion;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.receiver.ScheduledDataCollectionReceiver;
import za.co.jalnorix.service.CollectivDataCollectionService;
import za.co.jalnorix.service.PushRegistrationService;
import za.co.jalnorix.util.PreferenceHelper;

/**
 * The launcher screen: the content tabs in a pager under a tab strip, the drawer menu, the update
 * banners and the first-run help. It also drives the Wi-Fi hotspot tab's login flow: its pieces
 * MainActivity$15 to $24 are the message handler, the worker threads and the dialog listeners.
 * Every listener it creates is one of those pieces or a named nested class, never an anonymous
 * class, whose generated name would clash with the pieces.
 */
public class MainActivity extends ProgressActivity implements AlwaysOnListener, MenuFragment.MenuListener {

    /**
     * A tab that consumes back presses while it has its own history.
     */
    public interface BackPressInterceptor {
        /**
         * Return true to consume the press; onBackPressed then asks no further interceptor and
         * neither closes the drawer nor finishes.
         */
        boolean onInterceptBackPressed();
    }

    /**
     * Identifies one first-run help overlay.
     */
    static class ConfigOptions {
        /**
         * Numbers the key built from PREF_SHOWCASE_SHOWN, e.g. 2 gives pref_showcase_shown_2, so
         * the three constants below need distinct ids.
         */
        final int showcaseId;

        ConfigOptions(int showcaseId) {
            this.showcaseId = showcaseId;
        }
    }

    // Positions of the tabs in R.array.slider_title, the default order
    static final int TAB_HOME = 0;
    static final int TAB_CATEGORIES = 1;
    static final int TAB_OPERATOR = 2;
    static final int TAB_VOUCHERS = 3;
    static final int TAB_DOWNLOADS = 4;
    /**
     * readTabs and createTab compare places in the default array with these, so they must follow
     * the order of R.array.slider_title; createTab gives every place past TAB_MESSAGES the hotspot
     * MainFragment.
     */
    static final int TAB_MESSAGES = 5;

    static final ConfigOptions TOGGLE_CONFIG_OPTIONS = new ConfigOptions(1);
    static final ConfigOptions SLIDING_TAB_CONFIG_OPTIONS = new ConfigOptions(2);
    static final ConfigOptions HOME_SCREEN_CONFIG_OPTIONS = new ConfigOptions(3);
    /**
     * Formatted with a showcase id; isShowcaseShown, setShowcaseShown and resetHelpOverlays must
     * all build the key the same way.
     */
    static final String PREF_SHOWCASE_SHOWN = "pref_showcase_shown_%s";

    // How long connectAP waits for the hotspot before MainActivity$16 reports a timeout
    static final long AP_CONNECT_TIMEOUT = 30000;
    /**
     * Milliseconds, applied by execute both to connecting and to each socket read, so one request
     * can take longer than this in all.
     */
    static final int HTTP_TIMEOUT = 15000;

    // The hotspot flow's state, shared with MainActivity$15 to $24
    static boolean isConnectedWithWifi;
    static boolean isExecuting;
    static boolean isTargetUrlAvailable;
    static boolean isConnecting;
    static int connSource;
    /**
     * The SSID of the first open target point found by a scan; a later scan that finds none leaves
     * it unchanged.
     */
    static String targetAP;
    static View mHomeScreenView;

    @Inject Bus mBus;
    @Inject CollectivService mNetWorkManager;

    SamsungApplication controller;
    /**
     * Callers drive the hotspot flow by sending it empty messages, as onNetConnect and
     * onConnectionTest do.
     */
    Handler messageHandler = new MainActivity$15(this);
    AlwaysOnUIListener mAlwaysOnUIListener;
    /**
     * Built on the first showProgress and reused; it cannot be cancelled by the user, so only
     * hideProgress closes it.
     */
    Dialog progress;
    /**
     * The timer started by the latest connectAP, which fires the connection timeout.
     */
    Timer timerAp;

    View mUpdateHolder;
    View mCriticalUpdateHolder;
    MenuFragment mMenuFragment;
    View mMenuToggleView;
    View mSlidingTabView;
    DrawerLayout mDrawerLayout;
    ViewPager mPager;
    PagerSlidingTabStrip mTabStrip;
    TabsAdapter mTabsAdapter;
    /**
     * Set on the first answer not from cache, so the update decision is made once per activity
     * instance.
     */
    boolean mUpdateChecked;
    // The operator's content placement, kept to ask again when its tab is shown
    String mOperatorLayoutId;
    String mOperatorPlacementId;

    /**
     * Both lists are copied before each walk, so a listener may add or remove itself while it is
     * being called.
     */
    private final List<BackPressInterceptor> mBackPressInterceptors = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        controller = (SamsungApplication) getApplication();
        // Constants here is the alwayson class; the app's own Constants is always written with its
        // full package. The account names are copied into it on each creation, before the pager
        // builds any tab.
        Constants.LIST_ACCOUNTS = getAccountNames();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.drawer_toggle).setOnClickListener(new MainActivity$2(this));
        mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        mMenuFragment.setMenuListener(this);

        mUpdateHolder = findViewById(R.id.update_holder);
        mCriticalUpdateHolder = findViewById(R.id.critical_update_holder);
        findViewById(R.id.btn_remind_later).setOnClickListener(new MainActivity$1(this));
        // One listener class serves both banners' update buttons, each with its own instance.
        findViewById(R.id.btn_update_now).setOnClickListener(new StoreLinkListener());
        findViewById(R.id.btn_update_now_critical).setOnClickListener(new StoreLinkListener());

        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter keeps the list it is given; onResume swaps in a new one when the settings
        // changed it.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), readTabs());
        mPager.setAdapter(mTabsAdapter);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mTabStrip.setViewPager(mPager);
        // The strip takes the pager's listener slot, so the tabs' listeners are called from here
        mTabStrip.setOnPageChangeListener(new PageChangeDispatcher());

        // The home button toggles the drawer in onOptionsItemSelected instead of navigating up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Picks the first overlay not yet marked shown, so a screen opened again carries on the
        // sequence where it stopped.
        showActionBarHelp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on every start; the location is null when none is known or it may not be read, and
        // the answer reaches onMainContentAvailable as a ContentDataWrapper while the screen is
        // resumed.
        mNetWorkManager.getMainContentCall(getLastLocation(), System.currentTimeMillis());

        // A fresh install has no update broadcast, so what AppUpdateReceiver starts is started here;
        // the alarm once, or each opening of the screen would set it off again at once
        if (PendingIntent.getBroadcast(this, 0, new Intent(this, ScheduledDataCollectionReceiver.class),
                PendingIntent.FLAG_NO_CREATE) == null) {
            CollectivDataCollectionService.scheduleDataCollectionService(this);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registration is tried again on every start while notifications are on, which is the
        // default, and no token has been stored.
        if (prefs.getBoolean(za.co.jalnorix.Constants.PREF_NOTIFICATION, true)
                && TextUtils.isEmpty(RegistrationStore.getRegistrationId(this))) {
            PushRegistrationService.startDeviceRegistration(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
        // The settings may have changed the tabs' order or visibility
        ArrayList<String> tabs = readTabs();
        // ArrayList.equals compares titles in order, so a reorder alone also rebuilds the pages.
        if (!tabs.equals(mTabsAdapter.mTabs)) {
            mTabsAdapter.mTabs = tabs;
            // getItemPosition answers POSITION_NONE, so every page is placed again; the strip
            // needs its own notify to redraw its titles.
            mTabsAdapter.notifyDataSetChanged();
            mTabStrip.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here, so an event posted between onPause and the next onResume does not
        // reach this screen.
        mBus.unregister(this);
    }

    @Subscribe
    public void onMainContentAvailable(ContentDataWrapper content) {
        // The device part may be absent; the menu then keeps its earlier ADH setting.
        if (content.getDevice() != null) {
            mMenuFragment.setADHEnabled(content.getDevice().isAdhEnabled());
        }
        // The bundled or cached copy may be old: only the server's answer decides on updates
        if (!content.isCached() && !mUpdateChecked) {
            mUpdateChecked = true;
            showUpdateBanner(content.getAppVersion());
        }
        // Only on the operator's network, the same flag readTabs uses for the operator's tab, is
        // the operator's layout looked for and its content fetched.
        if (mIsMTN) {
            for (LayoutBuilder layout : content.getLayouts()) {
                if (!"MTN".equals(layout.getName())) continue;
                for (Placement placement : layout.getPlacements()) {
                    // Every matching placement is fetched; with several, the last one seen stays
                    // in the fields onPageSelected uses.
                    if ("Content".equals(placement.getName())) {
                        mOperatorLayoutId = layout.getId();
                        mOperatorPlacementId = placement.getId();
                        mNetWorkManager.getOperatorContent(layout.getId(), placement.getId(), System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Below the minimum version the blocking panel shows; below the current one, the banner that
     * can be dismissed.
     */
    void showUpdateBanner(AppVersion version) {
        // Nothing shows when the content carries no version.
        if (version == null) return;
        VersionNumberComparator installed = new VersionNumberComparator(BuildConfig.VERSION_NAME);
        // The blocking panel takes precedence: an installed version below both minimum and current
        // shows only the panel, one below current alone shows the banner, and neither shows
        // otherwise.
        if (installed.compareTo(new VersionNumberComparator(version.getMinimumVersion())) < 0) {
            mCriticalUpdateHolder.setVisibility(View.VISIBLE);
        } else if (installed.compareTo(new VersionNumberComparator(version.getCurrentVersion())) < 0) {
            mUpdateHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The titles of the visible tabs: the saved order, or R.array.slider_title, less the tabs
     * switched off in the settings, the operator's tab on other networks and the vouchers where
     * they are not offered.
     */
    ArrayList<String> readTabs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        List<String> defaults = Arrays.asList(getResources().getStringArray(R.array.slider_title));
        // The saved order is read with a fresh ObjectMapper; null and an empty list both fall back
        // to the default order.
        ArrayList<String> titles = PreferenceHelper.readTabsFromPrefs(prefs, new ObjectMapper());
        if (titles == null || titles.isEmpty()) {
            titles = new ArrayList<>(defaults);
        }
        ArrayList<String> tabs = new ArrayList<>();
        for (String title : titles) {
            // A title not in the default array, e.g. one saved before a rename, has index -1 and
            // is dropped, so TabsAdapter.getItemId never yields -1.
            int index = defaults.indexOf(title);
            // A tab is on unless its PREF_TAB_SELECTION key, formatted with its title, was set
            // false.
            if (index < 0 || !prefs.getBoolean(String.format(za.co.jalnorix.Constants.PREF_TAB_SELECTION, title), true)
                    || (index == TAB_OPERATOR && !mIsMTN)
                    || (index == TAB_VOUCHERS && !za.co.jalnorix.Constants.SHOW_VOUCHERS)) {
                continue;
            }
            tabs.add(title);
        }
        // Empty when every tab is switched off; the pager then has no pages.
        return tabs;
    }

    /**
     * Turns a place in the default array, as given by TabsAdapter.getItemId, into a new fragment.
     */
    Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return HomeFragment.newInstance();
            case TAB_CATEGORIES:
                return AppCategoriesContainerFragment.newInstance();
            case TAB_OPERATOR:
                return OperatorFragment.newInstance();
            case TAB_VOUCHERS:
                return VouchersFragment.newInstance();
            case TAB_DOWNLOADS:
                return DownloadsFragment.newInstance();
            case TAB_MESSAGES:
                return MessageInboxFragment.newInstance();
            default:
                return MainFragment.newInstance();
        }
    }

    /**
     * One page per visible tab; a page keeps its fragment across reorders, being identified by
     * its place in the default order.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Replaced as a whole by onResume, never edited in place; every title in it is also in
         * mDefaults.
         */
        ArrayList<String> mTabs;
        /**
         * Compared by title, so the visible strings are also the keys that identify pages.
         */
        final List<String> mDefaults = Arrays.asList(getResources().getStringArray(R.array.slider_title));

        TabsAdapter(FragmentManager fm, ArrayList<String> tabs) {
            super(fm);
            mTabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment tagged with this item id
            // exists yet, so a moved tab keeps its fragment.
            return createTab((int) getItemId(position));
        }

        @Override
        public long getItemId(int position) {
            // E.g. with only the home and downloads tabs visible, position 1 gives 4, the place of
            // the downloads title in the default array, wherever it stands in the strip.
            return mDefaults.indexOf(mTabs.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as moved, so notifyDataSetChanged places each one again by its id;
            // the fragments are found again by that id rather than rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position);
        }
    }

    /**
     * Hands the pager's events to the listeners the tabs added, and logs each tab shown.
     */
    class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            Map<String, String> params = new HashMap<>();
            // The title and network operator go to Flurry on every selection, including those made
            // in code through setCurrentItem.
            params.put(za.co.jalnorix.Constants.FLURRY_KEY_TAB, String.valueOf(mTabsAdapter.getPageTitle(position)));
            params.put(za.co.jalnorix.Constants.FLURRY_KEY_OPERATOR, mDeviceDetail.getNetworkOperator());
            FlurryAgent.logEvent(za.co.jalnorix.Constants.FLURRY_EVENT_TAB, params);
            // The operator's tab is made only when it or a tab beside it is shown, mostly after its
            // content came: it gets it again now, while it listens
            if (mTabsAdapter.getItemId(position) == TAB_OPERATOR && mOperatorLayoutId != null) {
                mNetWorkManager.getOperatorContent(mOperatorLayoutId, mOperatorPlacementId, System.currentTimeMillis());
            }
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Opens the app's store page.
     */
    class StoreLinkListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // MARKET_URL comes from the app's own Constants, not the imported alwayson one.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(za.co.jalnorix.Constants.MARKET_URL)));
        }
    }

    /**
     * Tabs register here rather than on the pager, whose listener slot the strip holds; adding the
     * same instance twice gets it two calls per event, and the list keeps it until it is removed.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.remove(listener);
    }

    /**
     * Interceptors are asked in the order they were added; the first to return true ends the
     * press.
     */
    public void addBackPressInterceptor(BackPressInterceptor interceptor) {
        mBackPressInterceptors.add(interceptor);
    }

    public void removeBackPressInterceptor(BackPressInterceptor interceptor) {
        mBackPressInterceptors.remove(interceptor);
    }

    @Override
    public void onBackPressed() {
        for (BackPressInterceptor interceptor : new ArrayList<>(mBackPressInterceptors)) {
            if (interceptor.onInterceptBackPressed()) return;
        }
        // With no tab consuming the press, an open drawer closes before the activity would finish.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void menuItemSelected(String title) {
        if (title.equals(getString(R.string.nav_item_news))) {
            // Looks for the home tab by its default title; when it is hidden the pager does not
            // move.
            int home = mTabsAdapter.mTabs.indexOf(getResources().getStringArray(R.array.slider_title)[TAB_HOME]);
            if (home >= 0) mPager.setCurrentItem(home);
        } else if (title.equals(getString(R.string.nav_item_my_interests))) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, TabReOrderPreferenceFragment.class.getName());
            startActivity(intent);
        } else if (title.equals(getString(R.string.nav_item_connect_accounts))) {
            // The current profile is read now on the calling thread; the work itself runs on the
            // UI thread.
            runOnUiThread(new MainActivity$10(this, GooglePlusSignIn.getCurrentProfile(this)));
        } else if (title.equals(getString(R.string.nav_item_settings))) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (title.equals(getString(R.string.nav_item_app_updates))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(za.co.jalnorix.Constants.MARKET_URL)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.help_button:
                // Moves to the first position, which is the home tab only when the saved order
                // starts with it; the posted step runs on a later pass of the main loop, after the
                // switch.
                mPager.setCurrentItem(0);
                mPager.post(new MainActivity$11(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ViewGroup getProgressHolder() {
        return (ViewGroup) findViewById(R.id.content_view);
    }

    @Override
    protected void hideContent() {
        // INVISIBLE keeps the pager's space in the layout, so nothing shifts when it is shown
        // again.
        mPager.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showContent() {
        mPager.setVisibility(View.VISIBLE);
    }

    // First-run help: the menu toggle, then the tabs, then the home screen, each shown once

    void showActionBarHelp() {
        // Each branch runs only when all earlier overlays are marked shown, so one call builds at
        // most one overlay.
        if (!isShowcaseShown(TOGGLE_CONFIG_OPTIONS)) {
            mMenuToggleView = showcase(R.id.drawer_toggle, R.string.help_menu_toggle_title,
                    R.string.help_menu_toggle_text, new MainActivity$12(this));
        } else if (!isShowcaseShown(SLIDING_TAB_CONFIG_OPTIONS)) {
            mSlidingTabView = showcase(R.id.tabs, R.string.help_sliding_tabs_title,
                    R.string.help_sliding_tabs_text, new MainActivity$13(this));
        } else if (!isShowcaseShown(HOME_SCREEN_CONFIG_OPTIONS)) {
            mHomeScreenView = showcase(R.id.pager, R.string.help_home_screen_title,
                    R.string.help_home_screen_text, new MainActivity$14(this));
        }
    }

    ShowcaseView showcase(int targetId, int title, int text, OnShowcaseEventListener listener) {
        // useDecorViewAsParent puts the overlay in the window's decor view, the parent
        // removeFromDecorView takes views out of.
        return new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(targetId, this))
                .setContentTitle(title)
                .setContentText(text)
                .setShowcaseEventListener(listener)
                .useDecorViewAsParent()
                .build();
    }

    void hideMenuToggleHelp() {
        // Only the toggle overlay is hidden here; the field holds the ShowcaseView that showcase
        // returned, hence the cast.
        if (mMenuToggleView != null) {
            ((ShowcaseView) mMenuToggleView).hide();
        }
    }

    boolean isShowcaseShown(ConfigOptions options) {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(String.format(PREF_SHOWCASE_SHOWN, options.showcaseId), false);
    }

    void setShowcaseShown(int showcaseId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(String.format(PREF_SHOWCASE_SHOWN, showcaseId), true).apply();
    }

    void resetHelpOverlays() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Removing the keys reads the same as writing false, through the false default in
        // isShowcaseShown.
        for (ConfigOptions options : new ConfigOptions[] {TOGGLE_CONFIG_OPTIONS, SLIDING_TAB_CONFIG_OPTIONS, HOME_SCREEN_CONFIG_OPTIONS}) {
            editor.remove(String.format(PREF_SHOWCASE_SHOWN, options.showcaseId));
        }
        editor.apply();
        // Starts the sequence again at once with the menu toggle overlay.
        showActionBarHelp();
    }

    void removeFromDecorView(View view) {
        if (view != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(view);
        }
    }

    ArrayList<String> getAccountNames() {
        ArrayList<String> names = new ArrayList<>();
        // Names only, so the same name under two account types appears twice.
        for (Account account : AccountManager.get(this).getAccounts()) {
            names.add(account.name);
        }
        return names;
    }

    Location getLastLocation() {
        try {
            // PASSIVE_PROVIDER gives the last fix any app received without starting a provider;
            // the result is null when there is none and when location access is denied.
            return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    // The Wi-Fi hotspot tab (alwayson MainFragment) calls these through AlwaysOnListener

    @Override
    public void setUIListener(AlwaysOnUIListener uiListener) {
        // Kept for onRegisterPressed, which checks it for null in case the hotspot tab has not set
        // it yet.
        mAlwaysOnUIListener = uiListener;
    }

    @Override
    public void onPoorNetworkAvoidance() {
        showInfoAlert(getString(R.string.ao_poor_network_avoidance));
    }

    @Override
    public void onNetConnect() {
        // Derived from the current SSID rather than from the broadcast, so a connection to any
        // other network reads as false.
        isConnectedWithWifi = isConnected();
        Constants.isTargetApConnected = isConnectedWithWifi;
        messageHandler.sendEmptyMessage(12);
    }

    @Override
    public void onWifiScanResults() {
        // Reset first, so a scan without an open target point leaves it false, while targetAP
        // keeps its last value.
        Constants.isTargetApInRange = false;
        for (ScanResult scanResult : getWifiManager().getScanResults()) {
            // Only open access points can be joined without a password
            if (AccessPoint.isTargetAp(scanResult.SSID) && "[ESS]".equals(scanResult.capabilities)) {
                targetAP = scanResult.SSID;
                Constants.isTargetApInRange = true;
                // The first match wins when several target points are in range.
                break;
            }
        }
    }

    @Override
    public void onWifiChanged(int wifiState) {
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            // A fresh scan on enabling refreshes the results onWifiScanResults reads.
            getWifiManager().startScan();
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            // Disabling clears all three flags at once, without waiting for a disconnect.
            isConnectedWithWifi = false;
            Constants.isTargetApConnected = false;
            Constants.isTargetApInRange = false;
        }
    }

    @Override
    public void onHelpPressed() {
        // The same find-a-hotspot question as the last case of onLoginPressed.
        showYesNoDialog(new MainActivity$24(this), getString(R.string.ao_find_hotspot));
    }

    @Override
    public void onRegisterPressed() {
        if (mAlwaysOnUIListener != null) {
            mAlwaysOnUIListener.onLayoutChange(za.co.jalnorix.Constants.TAG_LAYOUT_DATA_FORM);
        }
    }

    @Override
    public void onLoginPressed() {
        isExecuting = false;
        // Three cases in order: already on a target point logs in at once; an open target point in
        // range asks to join it; otherwise it asks to go and find one.
        if (isConnected()) {
            showProgress();
            runLoginSequence();
        } else if (Constants.isTargetApInRange) {
            showYesNoDialog(new MainActivity$23(this, 1), getString(R.string.ao_connect_hotspot));
        } else {
            showYesNoDialog(new MainActivity$24(this), getString(R.string.ao_find_hotspot));
        }
    }

    @Override
    public void onPurchaseDataPressed() {
        // purchaseDataUrl is read from the alwayson Constants at the moment of the press.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.purchaseDataUrl)));
    }

    @Override
    public void onPostExtraForm(String mobile, String network, String packageId) {
        // The three arguments go on in the same order; as onExtraFormSubmit notes, they carry the
        // date, the place and the phone number whatever their names.
        onExtraFormSubmit(mobile, network, packageId);
    }

    @Override
    public void onDataFormRegister(String firstName, String lastName, String email) {
        // Kept in the static alwayson Constants because postExtraDataForm sends them again with
        // the purchase details.
        Constants.name = firstName;
        Constants.surname = lastName;
        Constants.email = email;
        showProgress();
        // The post runs on its own thread, since the main thread may not do network work; the
        // progress dialog stays until hideProgress is called.
        new MainActivity$21(this, firstName, lastName, email).start();
    }

    @Override
    public void onPostDataForm(String firstName, String lastName, String email, String networkProvider) {
        onDataFormRegister(firstName, lastName, email);
    }

    /**
     * MainFragment passes the purchase date, the place of purchase and the phone number, in that
     * order, whatever the interface calls them.
     */
    @Override
    public void onExtraFormSubmit(String datePurchased, String purchaseLocation, String phoneNumber) {
        // Only the phone number is stored; the date and place go straight to the worker.
        Constants.mobile = phoneNumber;
        showProgress();
        new MainActivity$22(this, datePurchased, purchaseLocation).start();
    }

    @Override
    public void onConnectionTest() {
        isExecuting = false;
        connSource = 0;
        messageHandler.sendEmptyMessage(12);
    }

    void showProgress() {
        // Built on the first call; later calls reuse it and show it only when hidden, so repeated
        // calls never stack dialogs.
        if (progress == null) {
            progress = new Dialog(this);
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(R.layout.progress);
            progress.setCancelable(false);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    void hideProgress() {
        // Does nothing when the dialog was never built or is already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    void showInfoAlert(DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(this).setIcon(Constants.ALERT_ICON_INFO).setTitle(Constants.APP_TITLE)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
    }

    void showInfoAlert(String message) {
        // A null listener just closes the dialog on OK.
        showInfoAlert(null, message);
    }

    void showErrorAlert(String message) {
        new AlertDialog.Builder(this).setIcon(Constants.ALERT_ICON_ERROR).setTitle(R.string.ao_error_title)
                .setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    void showYesNoDialog(DialogInterface.OnClickListener listener, String message) {
        // Yes and No call the same listener, which must tell them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        new AlertDialog.Builder(this).setIcon(Constants.ALERT_ICON_QUESTION).setTitle(Constants.APP_TITLE)
                .setMessage(message).setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener).show();
    }

    void runConnectionTest() {
        // Set before the thread starts, so it is already true when the worker runs.
        isConnecting = true;
        new MainActivity$17(this).start();
    }

    void runLoginSequence() {
        // Each of these starts a new thread per call and returns at once.
        new MainActivity$18(this).start();
    }

    void runInternetConnectionTest(String failMessage) {
        new MainActivity$19(this, failMessage).start();
    }

    void getUsage() {
        new MainActivity$20(this).start();
    }

    /**
     * Connected over Wi-Fi to one of the provider's access points.
     */
    boolean isConnected() {
        // The current SSID goes through AccessPoint.isTargetAp, the same test the scan uses.
        return AccessPoint.isTargetAp(AccessPoint.getCurrentSSID(this));
    }

    /**
     * Joins the open access point; the connectivity broadcast that follows reaches onNetConnect,
     * unless MainActivity$16 reports the timeout first.
     */
    void connectAP(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a plain SSID inside double quotes, e.g. Net becomes "Net".
        config.SSID = "\"" + ssid + "\"";
        // KeyMgmt.NONE describes an open network with no password, matching the open points the
        // scan accepts.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager wifiManager = getWifiManager();
        // addNetwork gives -1 on failure, which enableNetwork then refuses; true disables the
        // other saved networks so the device joins this one.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
        timerAp = new Timer();
        // The timeout task runs on the timer's own thread, not the main thread, AP_CONNECT_TIMEOUT
        // ms later, i.e. after 30 s.
        timerAp.schedule(new MainActivity$16(this), AP_CONNECT_TIMEOUT);
    }

    WifiManager getWifiManager() {
        // The application context's WifiManager, which holds no reference to this activity.
        return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    /**
     * Blocking; throws when the page can't be had, which the callers' retries rely on.
     */
    String getHtmlSource(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    String postDataForm(String url, String name, String surname, String email) throws IOException {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("name", name));
        form.add(new BasicNameValuePair("surname", surname));
        form.add(new BasicNameValuePair("email", email));
        return postForm(url, form);
    }

    /**
     * The purchase details go with the person the data form registered.
     */
    String postExtraDataForm(String url, String datePurchased, String purchaseLocation) throws IOException {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("name", Constants.name));
        form.add(new BasicNameValuePair("surname", Constants.surname));
        form.add(new BasicNameValuePair("email", Constants.email));
        // mobile comes from onExtraFormSubmit; name, surname and email from the latest
        // onDataFormRegister in this process.
        form.add(new BasicNameValuePair("mobile", Constants.mobile));
        form.add(new BasicNameValuePair("date_purchased", datePurchased));
        form.add(new BasicNameValuePair("purchase_location", purchaseLocation));
        return postForm(url, form);
    }

    String postForm(String url, List<NameValuePair> form) throws IOException {
        HttpPost post = new HttpPost(url);
        // The form is sent as application/x-www-form-urlencoded in UTF-8, so non-ASCII names keep
        // their characters.
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return execute(post);
    }

    String execute(HttpUriRequest request) throws IOException {
        HttpParams params = new BasicHttpParams();
        // Each call builds its own client, so no connection or cookie carries over between
        // requests.
        HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
        HttpResponse response = new DefaultHttpClient(params).execute(request);
        // The whole body is read as a string whatever the status code, decoded by the declared
        // charset or ISO-8859-1 when none is given; failing to connect or read throws IOException.
        return EntityUtils.toString(response.getEntity());
    }
}
