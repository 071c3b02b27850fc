/*
 * Runs the Wi-Fi tab of MainActivity against the hotspot provider's routes. Results are read three
 * ways: the tab's shown text, the latest alert dialog, and the provider's request log as JSON.
 * Login, registration and usage finish off the main thread, so each action is followed by
 * settleUntil with a condition on the screen. Connection and login state live in static fields of
 * Constants and MainActivity, which setUp clears together with the server so no test sees
 * another's state.
 */
package za.co.jalnorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.alwayson.Constants;

/**
 * The Wi-Fi hotspot tab against the stand-in provider (register, log in, usage, help),
 * then the rules of MainActivity$15 for the provider's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityWifiTest {

    /**
     * Set by openWifiTab; the view helpers below read from it, so every test calls openWifiTab
     * before using them.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        Constants.auth_user = null;
        Constants.auth_pass = null;
        Constants.logged_in = false;
        Constants.isInternetAvailable = false;
        Constants.isTargetApInRange = false;
        Constants.isTargetApConnected = false;
        // isExecuting, isConnectedWithWifi and connSource are statics on MainActivity, so they
        // would carry over from one test's activity to the next without this reset.
        MainActivity.isExecuting = false;
        MainActivity.isConnectedWithWifi = false;
        MainActivity.connSource = 0;
    }

    void openWifiTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settleLooper();
        // The tab is looked up by title rather than by a fixed index, because a saved order or
        // selection can move or drop tabs.
        activity.mPager.setCurrentItem(activity.mTabsAdapter.mTabs.indexOf("Wi-Fi"));
        AppStart.settleLooper();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    String text(int id) {
        View view = activity.findViewById(id);
        // Returns null for a view that is not shown. A hidden field therefore reads the same as a
        // missing result, which the assertion expecting no login button relies on.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** The message of the alert on top, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so isShowing decides; a dialog without a
        // message view also yields null.
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : null;
    }

    static void answerAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The dialog hands the click to its listener through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker threads and the stand-in server answer until the screen shows the result. */
    static void settleUntil(BooleanSupplier shown) throws Exception {
        // At most 40 rounds; if the condition never holds, the loop simply ends and the next
        // assertion fails on what the screen actually shows.
        for (int i = 0; i < 40 && !shown.getAsBoolean(); i++) {
            AppStart.settleLooper();
        }
    }

    static JsonNode hotspotLog() throws Exception {
        // The log is a JSON object whose hotspot array is read by position: get(0) is the first
        // provider request and get(2) the third.
        return new ObjectMapper().readTree(Stubs.log()).get("hotspot");
    }

    /**
     * Writes only the Constants fields and leaves the wifimanprefs preferences untouched.
     */
    void loggedOnTo(String user, String password) throws Exception {
        Constants.auth_user = user;
        Constants.auth_pass = password;
    }

    /**
     * (a) Registering with name, surname and e-mail saves the provider's credentials in the
     * application's preferences, offers the login and shows the usage.
     */
    @Test
    public void registersAndShowsTheUsage() throws Exception {
        Constants.isInternetAvailable = true;
        openWifiTab();

        click(R.id.main_register);
        type(R.id.data_form_name, "Ann");
        type(R.id.data_form_surname, "Smith");
        type(R.id.data_form_email, "ann@example.com");
        click(R.id.data_form_register);
        // The remaining-data line appears only after the registration reply and the usage fetch,
        // so it is the signal to stop settling.
        settleUntil(() -> text(R.id.main_remaining_data) != null);

        String user = RuntimeEnvironment.getApplication().getSharedPreferences("wifimanprefs", 0).getString("auth_user", null);
        // Only the prefix of the saved username is fixed, so the check is on its start, not the
        // whole name.
        assertTrue(user, user.startsWith("asmith"));
        assertEquals(user, Constants.auth_user);
        assertEquals("Data remaining: 2048 MB", text(R.id.main_remaining_data));
        assertEquals("Log in", text(R.id.main_login));
        assertEquals("ann@example.com", hotspotLog().get(0).get("email").asText());
    }

    /**
     * (b) Log in while the hotspot is only in range: the app joins it first, then logs in and
     * finds the open internet.
     */
    @Test
    public void logsInAfterJoiningTheHotspotInRange() throws Exception {
        loggedOnTo("demo001", "hotspot1");
        openWifiTab();
        // The hotspot appears after the tab is open, and the looper is settled so the running
        // activity receives the scan result before Log in is pressed.
        new AppStart().device("wifi:range:HotspotNet");
        AppStart.settleLooper();

        click(R.id.main_login);
        assertEquals(activity.getString(R.string.ao_connect_hotspot), alert());
        // The positive button accepts joining the hotspot; the activity then adds a configured
        // network for it.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        AppStart.settleLooper();
        // WifiConfiguration keeps an SSID wrapped in double quotes, so the expected name carries
        // its own quote marks.
        assertEquals("\"HotspotNet\"", activity.getWifiManager().getConfiguredNetworks().get(0).SSID);
        // The join is completed by hand after the network is added; only then does the login go
        // out and the connected alert appear.
        new AppStart().device("wifi:connect:HotspotNet");
        settleUntil(() -> alert() != null);

        assertEquals(activity.getString(R.string.ao_connected), alert());
        assertTrue(Constants.logged_in);
        assertEquals("Authentication Success", hotspotLog().get(0).get("result").asText());
    }

    /**
     * (c) After the login the usage comes from the provider's SOAP service and shows on the tab.
     */
    @Test
    public void showsTheUsageAfterTheLogin() throws Exception {
        // Here the device is already on the hotspot before the tab opens, so Log in needs no join
        // prompt.
        new AppStart().device("wifi:connect:HotspotNet");
        AppStart.settleLooper();
        loggedOnTo("demo001", "hotspot1");
        openWifiTab();

        click(R.id.main_login);
        settleUntil(() -> text(R.id.main_contract_expire) != null);

        assertEquals("Data remaining: 1536 MB", text(R.id.main_remaining_data));
        assertEquals("Contract expires: 2030-12-31", text(R.id.main_contract_expire));
        // After a successful login the login button is hidden, which text reports as null.
        assertEquals(null, text(R.id.main_login));
    }

    /**
     * (d) Help shows the stored credentials and finds hotspots; buy data opens the provider's
     * page; the poor-network warning shows when that setting is on.
     */
    @Test
    public void helpFinderBuyDataAndPoorNetworkWarning() throws Exception {
        // With this watchdog setting at 1, the tab raises its warning on opening, and the warning
        // is answered before anything else is clicked.
        new AppStart().device("setting:wifi_watchdog_poor_network_test_enabled=1");
        loggedOnTo("demo001", "hotspot1");
        openWifiTab();
        assertEquals(activity.getString(R.string.ao_poor_network_avoidance), alert());
        answerAlert(DialogInterface.BUTTON_POSITIVE);

        click(R.id.main_purchase_data);
        // The started intent's data must equal Constants.purchaseDataUrl as it was loaded at
        // startup.
        assertEquals(Constants.purchaseDataUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.main_help);
        assertEquals("Username : demo001", text(R.id.help_user));
        assertEquals("Password : hotspot1", text(R.id.help_pass));
        click(R.id.help_careers);
        // The careers button asks first, and only the positive answer starts the finder page.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        Intent finder = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, finder.getAction());
        assertEquals("http://finder.wifiprovider.example", finder.getDataString());
    }

    /**
     * MainActivity$15 on the login reply: authentication success, else the provider's error
     * value (its data-limit wording replaced) after the internet check; a reply that holds
     * AuthenticationReply or ReplyMessage without its closing one is a failed login.
     */
    @Test
    public void loginReplies() throws Exception {
        new AppStart().device("wifi:connect:HotspotNet");
        AppStart.settleLooper();
        openWifiTab();
        // Every failure alert begins with this text. For example, a wrong password gives it
        // followed by one space and "Incorrect password."
        String failed = activity.getString(R.string.ao_connection_failed);
        String gateway = Constants.loginUrl;
        // a plain page that names the markers in its text
        String page = "http://www.vendor.example/AuthenticationReply";
        // In the data-limit case, the provider's wording is replaced by the app's own sentence
        // before it is shown.
        String[][] cases = {
                // login page, user, password, alert; the success comes last, as it opens the hotspot
                {gateway, "demo001", "wrong", failed + " Incorrect password."},
                {gateway, "nobody", "x", failed + " Unknown username."},
                {gateway, "spent001", "hotspot2", failed + " You have reached your monthly data limit. Please contact AlwaysOn to purchase additional data."},
                {page, "demo001", "hotspot1", failed + " " + activity.getString(R.string.ao_login_failed)},
                {page + "/ReplyMessage/AuthenticationReply", "demo001", "hotspot1", failed + " " + activity.getString(R.string.ao_login_failed)},
                {gateway, "demo001", "hotspot1", activity.getString(R.string.ao_connected)},
        };
        for (String[] c : cases) {
            // loginUrl is a static that onLoginPressed reads at each login, so swapping it points
            // the login at the plain page for the marker cases.
            Constants.loginUrl = c[0];
            loggedOnTo(c[1], c[2]);
            // Cleared each round, so the value asserted below comes from this login and not from a
            // leftover.
            Constants.logged_in = false;
            activity.onLoginPressed();
            settleUntil(() -> alert() != null);

            assertEquals(c[0] + " " + c[1], c[3], alert());
            // logged_in must be true exactly for the connected case and false after every failure.
            assertEquals(c[1], c[3].equals(activity.getString(R.string.ao_connected)), Constants.logged_in);
            // The alert must be dismissed; otherwise it would still be showing and the next
            // round's settleUntil would stop at once on the old message.
            answerAlert(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * MainActivity$15 on a registration reply without credentials: without MSG it is a failure;
     * with MSG alone the extra form asks for the purchase details, whose values go to the contact
     * form in their places and bring the credentials.
     */
    @Test
    public void registrationRepliesWithoutCredentials() throws Exception {
        // Nothing is registered yet, so the first attempt sends a name and an e-mail but no
        // surname.
        openWifiTab();
        click(R.id.main_register);
        type(R.id.data_form_name, "Demo");
        type(R.id.data_form_email, "demo@example.com");
        click(R.id.data_form_register);
        settleUntil(() -> alert() != null);
        // A name and an e-mail alone bring back the failure reply.
        assertEquals(activity.getString(R.string.ao_register_failed), alert());
        answerAlert(DialogInterface.BUTTON_POSITIVE);

        // Only the surname is added; the name and e-mail stay in the form from the first attempt.
        type(R.id.data_form_surname, "User");
        click(R.id.data_form_register);
        settleUntil(() -> alert() != null);
        assertEquals(activity.getString(R.string.ao_register_more_details), alert());
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        // The extra form is shown while auth_user stays null, since this reply carried no
        // credentials yet.
        assertTrue(activity.findViewById(R.id.extra_form).isShown());
        assertEquals(null, Constants.auth_user);

        type(R.id.extra_form_phone_number, "0821234567");
        type(R.id.extra_form_purchased_from, "Cape Town");
        type(R.id.extra_form_date_purchased, "2015-03-01");
        click(R.id.extra_form_submit);
        // The wait is on auth_user rather than on the screen, because the credentials arrive in
        // Constants.
        settleUntil(() -> "demo001".equals(Constants.auth_user));

        assertEquals("hotspot1", Constants.auth_pass);
        // Entry 2 is the third provider request, the contact form sent after the two
        // registrations; it carries the extra form's purchase date and place.
        JsonNode contact = hotspotLog().get(2);
        assertEquals("2015-03-01", contact.get("date_purchased").asText());
        assertEquals("Cape Town", contact.get("purchase_location").asText());
    }
}
