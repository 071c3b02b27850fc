/*
 * Holds the app's fixed configuration: the API host and analytics key chosen by build type, URL
 * templates built from that host, analytics event names, shared preference keys, layout tags and
 * feature flags taken from the build settings.
 */
package za.co.jalnorix;

public class Constants {

    /**
     * Assigned in the static block below rather than at declaration, because the value depends on
     * BuildConfig.BETA.
     */
    public static String FLURRY_KEY;
    public static String API_HOST;
    public static final String API_VERSION = "/api/v2";

    static {
        // switch between staging and production environments
        if (BuildConfig.BETA) {
            FLURRY_KEY = "FLURRY_KEY_STAGING_PLACEHOLDER";
            API_HOST = "https://staging.appservice.example";
        } else {
            FLURRY_KEY = "FLURRY_KEY_PLACEHOLDER";
            API_HOST = "https://api.appservice.example";
        }
    }

    // url links
    public static final String LINK_IMMEDIA_HOME = "http://www.vendor.example";
    public static final String MARKET_URL = "market://details?id=za.co.jalnorix&hl=en";
    public static final String MARKET_URL_PREFIX = "market://details?id=";
    /**
     * Java runs static initialisers in textual order, so this line and every API_ template below
     * must stay after the static block. If placed above it, they would capture a null API_HOST and
     * embed the text "null".
     */
    public static final String LINK_PRIVACY_POLICY = API_HOST + "/privacy.html";

    // mobile data partner
    public static final String PARTNER_ID = "PARTNER_ID_PLACEHOLDER";
    public static final String MOBILE_DATA_URL = "http://mobiledata.example/MobData.Dll/command";

    // flurry event key
    public static final String FLURRY_EVENT_TAB = "FLURRY_EVENT_TAB";
    public static final String FLURRY_KEY_TAB = "FLURRY_KEY_TAB";
    public static final String FLURRY_KEY_OPERATOR = "FLURRY_KEY_OPERATOR";
    public static final String FLURRY_KEY_PUSH_TOGGLED = "FLURRY_KEY_PUSH_TOGGLED";

    // shared preferences
    public static final String PREF_TAB_SELECTION = "pref_tab_selection_%s";
    public static final String PREF_TAB_ORDER = "pref_tab_order";
    public static final String PREF_CURRENT_THEME = "PREF_CURRENT_THEME";
    public static final String PREF_NOTIFICATION = "pref_notification";
    public static final String PREF_ADH = "pref_adh";

    // main api urls
    public static final String API_CONTENT_LAYOUT = API_HOST + API_VERSION + "?layout_ids[]=%s";
    public static final String API_CONTENT_PLACEMENT = API_CONTENT_LAYOUT + "&placement_ids[]=%s";
    /**
     * The templates nest by concatenation, so this one takes three %s arguments in order. For
     * example, String.format with 20, 5 and 2 yields API_HOST +
     * "/api/v2?layout_ids[]=20&placement_ids[]=5&page=2".
     */
    public static final String API_VOUCHER_CONTENT = API_CONTENT_PLACEMENT + "&page=%s";

    public static final String API_MAIN_CONTENT = API_HOST + API_VERSION;
    public static final String API_APP_DETAIL = API_HOST + API_VERSION + "/content/%s";
    public static final String API_INSTALLED_APPS = API_HOST + API_VERSION + "/apps";
    public static final String API_DEVICE = API_HOST + API_VERSION + "/device";
    public static final String API_DEVICE_HISTORY = API_HOST + API_VERSION + "/device/history";
    public static final String API_NOTIF_TRACK = API_HOST + API_VERSION + "/device/track";

    /**
     * These are the same query keys as in the templates above, without values.
     */
    public static final String LAYOUT_IDS = "layout_ids[]";
    public static final String PLACEMENT_IDS = "placement_ids[]";

    public static final int TAG_LAYOUT_MAIN = 20;
    public static final int TAG_LAYOUT_HELP = 21;
    public static final int TAG_LAYOUT_DATA_FORM = 22;
    public static final int TAG_LAYOUT_EXTRA_FORM = 23;

    /**
     * Mirrors BuildConfig.SMALL, which is false in the shown build settings.
     */
    public static final boolean SMALL =  BuildConfig.SMALL;

    /**
     * Vouchers are shown only when the build is not the AFRICA variant; with the shown build
     * settings this is true.
     */
    public static final boolean SHOW_VOUCHERS = !BuildConfig.AFRICA;

    // timers
    public static final long ANIMATION_PAGE_DURATION = 5000;


}
