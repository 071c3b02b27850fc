/*
 * Two checks run against the app's compiled resources through Robolectric. The first inflates each
 * listed layout under the SaturatedSky theme and checks, by walking class hierarchies, that every
 * listed id resolves to a view of the named class. It gathers all mismatches into one failure
 * message. The second resolves each hard-coded integer back to its type/entry name and compares
 * that with the expected string. The plain Application set in Config replaces the app's own
 * application class, so no app start code runs first.
 */
package za.co.jalnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout the code inflates holds the views the code looks up in it, of the class it casts
 * them to, and every resource id the code writes as a number names the resource it is used as.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Layout, then pairs of a view id the code looks up and the (simple) class name it casts to. */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_category_detail, android.R.id.list, "GridView", android.R.id.empty, "View", R.id.progressHolder, "ViewGroup"},
            {R.layout.activity_chooser_list_item, R.id.title, "TextView", R.id.icon, "ImageView"},
            {R.layout.activity_screenshot, R.id.pager, "ViewPager", R.id.pageindicator, "LinePageIndicator"},
            {R.layout.activity_web, R.id.webview, "WebView"},
            {R.layout.ao_fragment_main, R.id.main, "LinearLayout", R.id.help, "LinearLayout", R.id.data_form, "LinearLayout",
                    R.id.extra_form, "LinearLayout", R.id.help_user, "TextView", R.id.help_pass, "TextView",
                    R.id.help_status, "TextView", R.id.help_careers, "Button", R.id.help_close, "Button",
                    R.id.main_register, "Button", R.id.main_purchase_data, "Button", R.id.main_login, "Button",
                    R.id.main_help, "Button", R.id.main_remaining_data, "TextView", R.id.main_contract_expire, "TextView",
                    R.id.data_form_register, "Button", R.id.data_form_close, "Button", R.id.data_form_name, "EditText",
                    R.id.data_form_surname, "EditText", R.id.data_form_email, "AutoCompleteTextView",
                    R.id.extra_form_submit, "Button", R.id.extra_form_cancel, "Button", R.id.extra_form_phone_number, "EditText",
                    R.id.extra_form_purchased_from, "EditText", R.id.extra_form_date_purchased, "EditText"},
            {R.layout.detail, R.id.scrollView, "NotifyingScrollView", R.id.routing_container, "LinearLayout",
                    android.R.id.empty, "TextView", R.id.images_view, "TwoWayView", R.id.description, "TextView",
                    R.id.publisher, "TextView", R.id.publish_date, "TextView", R.id.app_icon, "ImageView",
                    R.id.install, "Button", R.id.app_name, "TextView"},
            {R.layout.featured_list_item, R.id.image_view, "ImageView"},
            {R.layout.featured_list_item_operator, R.id.image_view, "ImageView"},
            {R.layout.fragment_appcategories_container, R.id.switch_toggle, "ImageButton", R.id.app_button, "View",
                    R.id.fragments_frame, "FrameLayout"},
            {R.layout.fragment_appcategories_grid, R.id.list_categories_grid, "GridView", android.R.id.empty, "View"},
            {R.layout.fragment_appcategories_list, R.id.list_categories_list, "ListView", android.R.id.empty, "View"},
            {R.layout.fragment_apps, android.R.id.list, "GridView", R.id.progress, "SmoothProgressBar",
                    android.R.id.empty, "TextView", R.id.category_name, "TextView"},
            {R.layout.fragment_downloads, R.id.list_installed, "ListView", R.id.empty_installed, "TextView",
                    R.id.progress_installed, "SmoothProgressBar"},
            {R.layout.fragment_home, R.id.scroll_view, "ScrollView", R.id.feature_holder, "View", R.id.image_pager, "AutoAdvancePager",
                    android.R.id.empty, "TextView", R.id.title_strip, "TitleStrip", R.id.app_row_1, "AppRow",
                    R.id.app_row_2, "AppRow", R.id.app_row_3, "AppRow", R.id.app_row_4, "AppRow", R.id.carousel, "AdvertCarousel"},
            {R.layout.fragment_menu, R.id.menu_fragment_profile_image, "RoundedImageView", R.id.menu_fragment_cover_image, "ImageView",
                    R.id.menu_fragment_name, "TextView", R.id.menu_fragment_listview, "ListView"},
            {R.layout.fragment_message_inbox, R.id.message_inbox_fragment_list, "ListView", R.id.empty_view, "TextView",
                    R.id.message_inbox_fragment_progress, "SmoothProgressBar"},
            {R.layout.fragment_operator, R.id.pager, "AutoAdvancePager", android.R.id.empty, "TextView",
                    R.id.pager_title_strip, "TitleStrip", R.id.app_row_1, "AppRow", R.id.app_row_2, "AppRow",
                    R.id.app_row_3, "AppRow", R.id.app_row_4, "AppRow", R.id.advert_pager, "AdvertCarousel"},
            {R.layout.fragment_screenshot, R.id.image, "ImageView", R.id.progress, "ProgressBar"},
            {R.layout.fragment_share, android.R.id.list, "ListView", R.id.shareIntentTitle, "TextView", R.id.sharePane, "LinearLayout"},
            {R.layout.fragment_splash, R.id.continue_button, "Button"},
            {R.layout.fragment_vouchers, R.id.progress_bar, "SmoothProgressBar", android.R.id.empty, "TextView",
                    android.R.id.list, "ListView"},
            {R.layout.home_screen_item, R.id.app_name, "TextView", R.id.app_icon, "ImageView"},
            {R.layout.image_item_details, View.NO_ID, "ImageView"},
            {R.layout.installed_app_item_layout, R.id.installed_app_name, "TextView", R.id.installed_app_icon, "ImageView"},
            {R.layout.layout_genericiconitem_bright, R.id.genViewA, "View", R.id.genViewB, "View", R.id.genViewC, "View",
                    R.id.genTitle, "TextView", R.id.genLogo, "ImageView"},
            {R.layout.layout_genericiconitem_dark, R.id.genViewA, "View", R.id.genViewB, "View", R.id.genViewC, "View",
                    R.id.genTitle, "TextView", R.id.genLogo, "ImageView"},
            {R.layout.list_item_app, R.id.app_grid_item_title, "TextView", R.id.app_grid_item_image, "ImageView"},
            {R.layout.list_menu_item, R.id.list_menu_item_title, "TextView", R.id.list_menu_item_icon, "ImageView"},
            {R.layout.list_tab_titles, R.id.tab_selection_tab_name, "TextView", R.id.tab_selection_tab_show, "SwitchCompat",
                    android.R.id.icon, "ImageView"},
            {R.layout.preference_reorder_layout, android.R.id.list, "DragSortListView"},
            {R.layout.preference_tab_order, R.id.switchWidget, "Switch", android.R.id.title, "TextView"},
            {R.layout.row_message_inbox, R.id.row_message_inbox_message_title_text, "TextView",
                    R.id.row_message_inbox_message_text, "TextView", R.id.row_message_inbox_message_image, "ImageView",
                    R.id.row_message_inbox_more_indicator, "ImageView"},
            {R.layout.settings_preference_category_switchbar, android.R.id.icon, "ImageView", android.R.id.title, "TextView"},
            {R.layout.settings_preference_category_switchbar_widget, android.R.id.icon, "ImageView", android.R.id.title, "TextView",
                    android.R.id.summary, "TextView", R.id.switchWidget, "SwitchCompat"},
            {R.layout.simple_app_category_grid_item, R.id.icon_image_view, "ImageView", R.id.title_text_view, "TextView"},
            {R.layout.simple_app_category_list_item, R.id.icon_image_view, "ImageView", R.id.title_text_view, "TextView"},
            {R.layout.voucher_item, R.id.voucher_image, "ImageView", R.id.voucher_title, "TextView",
                    R.id.voucher_description, "TextView", R.id.voucher_holder, "LinearLayout"},
            {R.layout.widget_collective, R.id.stack_view, "StackView", R.id.widget_title_bar, "View"},
            {R.layout.widget_layout_item, R.id.imageview, "ImageView", R.id.weather_icon, "View"},
            {R.layout.widget_layout_loading},
    };

    /** The ids the code writes as numbers, with the resource each stands for. */
    private static final Object[][] PINNED = {
            {2130771972, "attr/xThemeCategoryStyle"}, {2130772228, "attr/highlightColor"},
            {2130903063, "layout/activity_category_detail"}, {2130903068, "layout/ao_fragment_main"},
            {2130903088, "layout/list_item_app"}, {2130903101, "layout/preference_tab_order"},
            {2131034112, "xml/analytics_tracker"}, {2131427434, "id/description"},
            {2131558440, "string/ao_contract_expire_label"}, {2131558441, "string/ao_remaining_data_label"},
            {2131558445, "string/ao_connection_failed"}, {2131558446, "string/ao_login_failed"},
            {2131558447, "string/ao_connected"}, {2131558484, "string/ao_connecting"},
            {2131558553, "string/ao_login_page_unreachable"}, {2131558585, "string/ao_register_more_details"},
            {2131558586, "string/ao_register_unreadable"}, {2131558587, "string/ao_register_success"},
            {2131558588, "string/ao_register_no_hotspot"}, {2131558589, "string/ao_register_failed"},
            {2131558594, "string/ao_help_status_no_prev"}, {2131558595, "string/ao_help_status_prev"},
            {2131558601, "string/theme_saturated_sky"}, {2131558617, "string/ao_connect_timeout"},
            {2131624080, "style/SaturatedSky"}, {2131624086, "style/SaturatedSky_Detail"},
    };

    /**
     * Matches by simple name up the superclass chain, so a subclass satisfies a row. For example,
     * a Button passes as a TextView, and any view passes as View. Interfaces are not checked, and
     * a like-named class from another package would also match.
     */
    private static boolean isA(View view, String simpleName) {
        // The walk ends after Object, whose superclass is null.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records problems instead of asserting per view, so one run shows every layout and id that no
     * longer matches what the code expects.
     */
    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() {
        // Supplies the SaturatedSky theme, so that references to theme attributes in the layouts
        // can resolve while inflating.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SaturatedSky);
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        // Holds one line per problem, whether a layout that won't inflate, a missing view or a
        // view of the wrong class.
        List<String> failures = new ArrayList<>();
        // Each row is a layout id followed by id/class pairs. A row holding only the layout, such
        // as widget_layout_loading, just checks that it inflates.
        for (Object[] row : LAYOUTS) {
            // The entry name, for example fragment_home, labels the messages and chooses how the
            // layout is inflated.
            String layout = res.getResourceEntryName((Integer) row[0]);
            View root;
            // With attachToRoot true, inflate returns the LinearLayout itself, so root is the row
            // that holds the merged views. Other layouts get a FrameLayout only for their layout
            // params and stay unattached, so root is the layout's own top view.
            try {
                // The AppRow skins are <merge> layouts, inflated into the row itself.
                root = layout.startsWith("layout_genericiconitem")
                        ? inflater.inflate((Integer) row[0], new LinearLayout(context), true)
                        : inflater.inflate((Integer) row[0], new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // The exception's cause is reported, not the exception itself. That layout's
                // lookups are skipped, and the loop goes on so that every broken layout is listed
                // in one run.
                failures.add(layout + " does not inflate: " + e.getCause());
                continue;
            }
            // Steps over pairs: row[i] is the id and row[i + 1] the class name. Each row must
            // therefore hold the layout plus whole pairs.
            for (int i = 1; i < row.length; i += 2) {
                int id = (Integer) row[i];
                // View.NO_ID stands for the layout's root itself. For example, image_item_details
                // has its top view checked as an ImageView.
                View view = id == View.NO_ID ? root : root.findViewById(id);
                // getResourceEntryName throws for NO_ID, which is why that case gets a fixed
                // label.
                String name = id == View.NO_ID ? "root" : res.getResourceEntryName(id);
                // findViewById searches the root and its descendants and returns the first match,
                // so where an id appears twice only the first view found is checked.
                if (view == null || !isA(view, (String) row[i + 1])) {
                    // The message gives the found class's full name. For example: "detail: install
                    // is android.widget.TextView, not a Button".
                    failures.add(layout + ": " + name + " is " + (view == null ? "missing" : view.getClass().getName())
                            + ", not a " + row[i + 1]);
                }
            }
        }
        // Failures are joined one per line, so the assertion message lists every problem at once.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Guards the ids the code writes as literals. If the resources change and an id moves, those
     * literals would name another resource or none, and this test fails instead.
     */
    @Test
    public void pinnedIdsNameTheirResources() {
        // No theme is needed here, because only names are looked up.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Object[] pin : PINNED) {
            int id = (Integer) pin[0];
            // For example, the pair {2131558447, "string/ao_connected"} passes only if that number
            // resolves to type string and entry ao_connected. A number that names no resource
            // makes getResourceTypeName throw Resources.NotFoundException, which fails the test as
            // well. Unlike the layout test, this one stops at the first mismatch.
            assertEquals(pin[1], res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
        }
    }
}
