package za.co.jalnorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.alwayson.Constants;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
        Constants.auth_user = "demo001";
        Constants.auth_pass = "hotspot1";
        Constants.logged_in = false;
        Constants.isInternetAvailable = false;
        Constants.isTargetApInRange = false;
    }

    /**
     * (e) With stored credentials the app logs in by itself when a network change finds the
     * hotspot in range, or when the device joins it.
     */
    @Test
    public void logsInAutomaticallyWhenTheHotspotIsInRangeOrJoined() throws Exception {
        String[][] cases = {
                {"wifi:range:HotspotNet", "broadcast:android.net.conn.CONNECTIVITY_CHANGE"},
                {"wifi:connect:HotspotNet"},
        };
        for (String[] steps : cases) {
            Stubs.call("POST", "/stub/reset");
            Constants.logged_in = false;
            for (String step : steps) {
                new AppStart().device(step);
            }
            for (int i = 0; i < 20 && !Constants.logged_in; i++) {
                AppStart.settleLooper();
            }

            assertTrue(steps[0], Constants.logged_in);
            JsonNode logins = new ObjectMapper().readTree(Stubs.log()).get("hotspot");
            assertEquals(steps[0], "demo001", logins.get(0).get("username").asText());
            assertEquals(steps[0], "Authentication Success", logins.get(0).get("result").asText());
        }
    }
}
