/*
 * Presents the app's settings as a header list, adding a push notification switch and a reset
 * action to headers loaded from XML. onCreate injects analytics, applies a settings theme and
 * window background, and registers for preference changes before the superclass builds the
 * headers. setListAdapter keeps the header list from onBuildHeaders in mHeader and wraps it in
 * SettingsHeaderAdapter, which draws each header as a switch, a text item or a category. A change
 * to pref_notification reaches onSharedPreferenceChanged, which logs it and starts device
 * registration or deregistration. Clicking the reset header clears stored settings and restarts
 * the screen.
 */
package za.co.jalnorix.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.helper.SwitchPreferenceEnabler;
import za.co.jalnorix.model.Theme;
import za.co.jalnorix.service.PushRegistrationService;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.PreferenceHelper;
import za.co.jalnorix.util.ThemeUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The activity's theme as of onCreate, used to look up the settings style and background
     * drawable.
     */
    Resources.Theme mTheme;

    /**
     * Default shared preferences. The reset action edits them, and each switch row's
     * SwitchPreferenceEnabler is built from them, so onCreate must set this before any row is
     * drawn.
     */
    SharedPreferences mPrefs;

    /**
     * Header list built by onBuildHeaders and reused by setListAdapter, so the custom adapter
     * shows the same headers.
     */
    private List<Header> mHeader;

    /**
     * Set by the application's inject call at the start of onCreate and null until then.
     */
    @Inject
    AnalyticsManager mAnalytics;

    /**
     * Reads a single attribute from the given style through the theme, recycling the typed array
     * once the drawable has been taken out.
     */
    private Drawable getDrawableFromTheme(Resources.Theme theme, int defaultId, int attr) {
        TypedArray attributes = theme.obtainStyledAttributes(defaultId, new int[]{attr});
        assert attributes != null;
        Drawable drawable = attributes.getDrawable(0);
        attributes.recycle();
        return drawable;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these three fragment classes may be opened from a header; PreferenceActivity
        // refuses any other fragment name.
        return "za.co.jalnorix.fragment.TabReOrderPreferenceFragment".equals(fragmentName) ||
                "za.co.jalnorix.fragment.LicensesPreferenceFragment".equals(fragmentName) ||
                "za.co.jalnorix.fragment.AboutPreferenceFragment".equals(fragmentName);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        super.onBuildHeaders(target);
        // Headers from R.xml.pref_headers come first, and the block below then adds entries before
        // and after them.
        loadHeadersFromResource(R.xml.pref_headers, target);

        // small does not have notifications, or reset settings.
        if(!Constants.SMALL) {
            // For resource headers [A, B], the result is [notification category, push switch, A,
            // B, reset].
            List<Header> newTarget = new ArrayList<>();

            // add header category for app notifications and add headers
            Header notificationHeader = new Header();
            // With only a title set, getHeaderType classifies this header as a category row.
            notificationHeader.title = getResources().getString(R.string.pref_header_notification);
            newTarget.add(notificationHeader);

            // add header to switch on / off push notifications and add fragment
            Header pushEnableHeader = new Header();
            pushEnableHeader.title =  getResources().getString(R.string.pref_header_push_notification);
            Bundle pushExtras = new Bundle();
            // The pref_notification key in extras makes getHeaderType draw this header as a
            // switch. SwitchPreferenceEnabler also receives this key as the preference to bind.
            pushExtras.putString("key", "pref_notification");
            pushEnableHeader.extras = pushExtras;
            pushEnableHeader.fragmentArguments = pushExtras;
            newTarget.add(pushEnableHeader);

            // put the notification headers at the top
            target.addAll(0, newTarget);

            Header resetHeaderTitle = new Header();
            resetHeaderTitle.title = getResources().getString(R.string.pref_header_reset_settings);
            // onListItemClick matches this id to run the reset, and getHeaderType uses it to draw
            // the header as a text item.
            resetHeaderTitle.id = R.id.RESET_SETTINGS;
            target.add(target.size(), resetHeaderTitle);
        }

        // Kept so setListAdapter wraps this same list rather than copying it out of the default
        // adapter.
        mHeader = target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SamsungApplication app = (SamsungApplication) getApplication();
        // Injection runs first because mAnalytics is used just below.
        app.inject(this);

        Theme theme = ThemeUtils.getCurrentTheme(this);

        mAnalytics.initializeTracker();
        mAnalytics.sendCollectiveScreenName("Settings Screen");

        mTheme = getTheme();
        if (mTheme != null) {
            // Looks up the style named by setting_theme in the current theme's style, falling back
            // to Settings_Default.
            TypedArray typedArray = mTheme.obtainStyledAttributes(theme.getThemeId(), new int[]{R.attr.setting_theme, R.attr.setting_theme_background});
            int defaultId = 0;
            if (typedArray != null) {
                defaultId = typedArray.getResourceId(0, R.style.Settings_Default);
                // setTheme is called before super.onCreate so the settings style is in place when
                // the activity's views are created.
                setTheme(defaultId);
                typedArray.recycle();
            }

            Drawable background = getDrawableFromTheme(mTheme, defaultId, R.attr.setting_background);
            // Alpha 255 draws the background fully opaque.
            background.setAlpha(255);
            getWindow().setBackgroundDrawable(background);
        }

        if (mPrefs == null)
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The listener is registered before the headers are built, and onDestroy removes it.
        mPrefs.registerOnSharedPreferenceChangeListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter listAdapter = getListAdapter();
        if (listAdapter != null) {
            Object item = listAdapter.getItem(position);
            if (item instanceof Header) {
                Header header = (Header) item;
                if (header.id == R.id.RESET_SETTINGS) {
                    // Reset removes the push switch value, the stored tab order and one selection
                    // key per tab. For example, a tab named A gives the key
                    // "pref_tab_selection_A".
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.remove("pref_notification");

                    // clear the tab order and every tab's selection preference.
                    List<String> tabOrder = PreferenceHelper.readTabsFromPrefs(mPrefs, new ObjectMapper());
                    if(tabOrder == null || tabOrder.isEmpty())
                        tabOrder = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.default_tabs)));

                    editor.remove("pref_tab_order");

                    for(String tab : tabOrder)
                        editor.remove(String.format("pref_tab_selection_%s", tab));

                    // This activity is still a registered listener. So removing a stored
                    // pref_notification reaches onSharedPreferenceChanged, where the now-missing
                    // value reads as true and registration starts.
                    editor.apply();
                    // Finishing and relaunching the same intent rebuilds the screen from the
                    // cleared preferences.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);

                    Toast.makeText(this, R.string.pref_reset_settings_done, Toast.LENGTH_SHORT).show();
                    // Returning keeps the superclass from also handling the reset header's click.
                    return;
                }
            }
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up button simply closes settings.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // only the push notification switch affects device registration
        if (!"pref_notification".equals(key))
            return;

        // A value that is not stored counts as enabled.
        boolean enabled = prefs.getBoolean("pref_notification", true);

        Map<String, String> notificationToggleMap = new HashMap<>();
        notificationToggleMap.put("enabled", String.valueOf(enabled));
        // The change is reported to both Flurry and the collective analytics tracker before the
        // registration service is started.
        FlurryAgent.logEvent("FLURRY_KEY_PUSH_TOGGLED", notificationToggleMap);
        mAnalytics.sendCollectivEvent("Push Notification", String.valueOf(enabled), null);

        if(enabled) {
            PushRegistrationService.startDeviceRegistration(this);
        } else {
            PushRegistrationService.startDeviceDeRegistration(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opens in onStart and closes in onStop, so it spans the time the
        // screen is visible.
        FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // A finished screen stops answering preference changes.
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {

        // If onBuildHeaders has not supplied a list, the headers are copied out of the incoming
        // adapter, and each item is cast to Header.
        if(mHeader == null) {
            mHeader = new ArrayList<>();
            int n = adapter.getCount();
            for(int i=0; i<n; ++i) {
                mHeader.add((Header) adapter.getItem(i));
            }
        }

        // Whatever adapter the superclass provides is replaced by SettingsHeaderAdapter over the
        // same header list.
        super.setListAdapter(new SettingsHeaderAdapter(this, this, mHeader));

    }

    /**
     * Adapter that provides the header views of the Settings Activity.
     */
    static class SettingsHeaderAdapter extends ArrayAdapter<Header> {

        /**
         * Header view type for categories.
         */
        static final int HEADER_TYPE_CATEGORY = 2;

        /**
         * Row kinds returned by getHeaderType and used as the switch cases in getView.
         */
        private static final int HEADER_SWITCH = 0;
        private static final int HEADER_TEXT_ITEM = 1;
        /**
         * Owning activity, whose mPrefs each switch row binds to.
         */
        final SettingsActivity settingsActivity;
        LayoutInflater mInflater;

        /**
         * Instantiates a new Settings Header Adapter
         * @param context context
         * @param objects list of headers
         */
        public SettingsHeaderAdapter(SettingsActivity activity, Context context, List<Header> objects) {
            super(context, 0, objects);
            settingsActivity = activity;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * A header whose extras key is pref_notification is a switch. One with a fragment but no
         * intent, or with the reset id, is a text item. Anything else is a category. The && groups
         * before the ||, so the reset id alone is enough.
         */
        private int getHeaderType(Header header) {
            if (header.extras != null) {
                String key = header.extras.getString("key");
                if (key != null && key.equals("pref_notification"))
                    return HEADER_SWITCH;
            }
            if (header.fragment != null && header.intent == null || header.id == R.id.RESET_SETTINGS)
                return HEADER_TEXT_ITEM;
            return HEADER_TYPE_CATEGORY;
        }

        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = null;
            ImageView icon;
            TextView title, summary;
            Header header = getItem(position);
            int headerType = getHeaderType(header);

            switch (headerType) {
                case HEADER_SWITCH:
                    view = mInflater.inflate(R.layout.settings_preference_category_switchbar_widget,
                            parent, false);
                    assert view != null;

                    icon = (ImageView) view.findViewById(android.R.id.icon);
                    title = (TextView) view.findViewById(android.R.id.title);
                    summary = (TextView) view.findViewById(android.R.id.summary);
                    icon.setImageResource(header.iconRes);
                    title.setText(header.getTitle(getContext().getResources()));

                    CharSequence headerSummary = header.getSummary(getContext().getResources());
                    // The summary view is set to GONE when the header has none, so it takes no
                    // space in the row.
                    if (headerSummary != null) {
                        summary.setText(headerSummary);
                        summary.setVisibility(View.VISIBLE);
                    } else
                        summary.setVisibility(View.GONE);

                    String preferenceKey = null;
                    if (header.extras != null)
                        preferenceKey = header.extras.getString("key");


                    final SwitchCompat compat = (SwitchCompat) view.findViewById(R.id.switchWidget);
                    // A SwitchPreferenceEnabler stored as the switch's tag is reused. Otherwise
                    // one is made from the shared preferences, the switch and the header's key.
                    SwitchPreferenceEnabler spe = (SwitchPreferenceEnabler) compat.getTag();
                    if (spe == null) {
                        spe = new SwitchPreferenceEnabler(settingsActivity.mPrefs, compat, preferenceKey);
                    }
                    spe.setSwitch(compat);
                    // Tapping anywhere on the row toggles the switch.
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            compat.performClick();
                        }
                    });
                    break;
                case HEADER_TEXT_ITEM: {
                    view = mInflater.inflate(R.layout.settings_preference_category_switchbar,
                            parent, false);
                    assert view != null;

                    icon = (ImageView) view.findViewById(android.R.id.icon);
                    title = (TextView) view.findViewById(android.R.id.title);
                    // Text rows show only an icon and a title, and their clicks go through the
                    // list's item handling.
                    icon.setImageResource(header.iconRes);
                    title.setText(header.getTitle(getContext().getResources()));
                    break;
                }
                case HEADER_TYPE_CATEGORY:
                    view = mInflater.inflate(android.R.layout.preference_category, parent, false);
                    assert view != null;
                    title = (TextView) view.findViewById(android.R.id.title);
                    title.setText(header.getTitle(getContext().getResources()));

                    // Don't allow click for category
                    view.setClickable(false);
                    // The empty listener takes the tap, so a click on a category does nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    break;

                default:
                    break;
            }
            return view;
        }

    }
}
