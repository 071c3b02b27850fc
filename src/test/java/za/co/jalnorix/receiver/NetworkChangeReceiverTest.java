/*
 * Robolectric test of the automatic hotspot login. Static Constants hold the credentials and the
 * logged_in flag that the login sets, and AppStart.device replays the Wi-Fi steps that start it.
 * The first test checks the stub gateway's log for each set of credentials. The second points
 * loginUrl at pages that lack the reply's closing markers and checks that the login thread neither
 * crashes nor logs in.
 */
package za.co.jalnorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.alwayson.Constants;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Before
    public void setUp() throws Exception {
        // Constants are static and shared, so each test starts from the same credentials with no
        // login, internet or hotspot seen.
        Stubs.reset();
        Constants.auth_user = "demo001";
        Constants.auth_pass = "hotspot1";
        Constants.logged_in = false;
        Constants.isInternetAvailable = false;
        Constants.isTargetApInRange = false;
    }

    /**
     * (e) With stored credentials the app logs in by itself when a network change finds the
     * hotspot in range, or when the device joins it; credentials that hold +, & or a space reach
     * the gateway as they are.
     */
    @Test
    public void logsInAutomaticallyWhenTheHotspotIsInRangeOrJoined() throws Exception {
        // Each row holds a user, a password and one or more steps for AppStart.device; the first
        // step, c[2], also names the row in assertion messages.
        String[][] cases = {
                // user, password, steps
                {"demo001", "hotspot1", "wifi:range:HotspotNet", "broadcast:android.net.conn.CONNECTIVITY_CHANGE"},
                {"demo001", "hotspot1", "wifi:connect:HotspotNet"},
                {"plus001", "a+b&c d", "wifi:connect:HotspotNet"},
        };
        for (String[] c : cases) {
            // Clears the stub server's log so index 0 of hotspot is this row's login.
            Stubs.call("POST", "/stub/reset");
            Constants.auth_user = c[0];
            Constants.auth_pass = c[1];
            Constants.logged_in = false;
            for (int i = 2; i < c.length; i++) {
                new AppStart().device(c[i]);
            }
            // The login completes off the test thread, so the looper is settled up to 20 times,
            // stopping as soon as logged_in turns true.
            for (int i = 0; i < 20 && !Constants.logged_in; i++) {
                AppStart.settleLooper();
            }

            assertTrue(c[2], Constants.logged_in);
            JsonNode logins = new ObjectMapper().readTree(Stubs.log()).get("hotspot");
            assertEquals(c[2], c[0], logins.get(0).get("username").asText());
            assertEquals(c[2], "Authentication Success", logins.get(0).get("result").asText());
        }
    }

    /**
     * A reply that holds AuthenticationReply without its closing one, or ReplyMessage without its
     * closing one, is a failed login, not a crash of the login thread.
     */
    @Test
    public void aReplyWithoutItsClosingMarkersIsAFailedLogin() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on any thread lands in crashes instead of ending the run; the
        // earlier handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // plain pages that name the markers in their text
            for (String path : new String[] {"/AuthenticationReply", "/AuthenticationReply/ReplyMessage/AuthenticationReply"}) {
                Constants.loginUrl = "http://www.vendor.example" + path;
                Constants.logged_in = false;
                // Threads already running are noted so that only those started by this login are
                // waited for.
                Set<Thread> running = Thread.getAllStackTraces().keySet();
                new AppStart().device("wifi:connect:HotspotNet");
                AppStart.settleLooper();
                // the login's thread ends
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                        // Unnamed threads get names starting Thread-; joining them, for up to 60 s
                        // each, makes sure any crash has reached the handler before the asserts.
                        thread.join(60000);
                    }
                }

                assertEquals(path, "[]", crashes.toString());
                assertFalse(path, Constants.logged_in);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
