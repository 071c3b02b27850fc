/*
 * Holds fixed, human-readable string labels, each naming a content area such as main content, home
 * featured items, installed apps, app details or voucher content. The class has only these static
 * final constants and no behaviour.
 */
package za.co.jalnorix.analytics;

public class AnalyticsConstants {

    public static final String MAIN_CONTENT = "main content";

    public static final String HOME_FEATURED_ITEMS = "home featured items";

    public static final String HOME_AD_ITEMS = "home advertisement items";

    public static final String HOME_APPS = "home apps";

    public static final String INSTALLED_APPS = "installed apps";

    public static final String APP_DETAILS = "app details";

    public static final String CATEGORY_APPS = "category apps";

    public static final String VOUCHER_CONTENT = "voucher content";

    public static final String OPERATOR_CONTENT = "operator content";

}
