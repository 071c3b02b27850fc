/*
 * Robolectric test of the settings push switch. Each click changes the preference, which starts
 * the registration or deregistration service, and switchedTo runs those services and reads
 * push_token.
 */
package za.co.jalnorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GcmInstance;
import za.co.jalnorix.AppStart;
import za.co.jalnorix.R;
import za.co.jalnorix.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationServiceTest {

    @Before
    public void setUp() {
        // Clears the GcmInstance singleton so the first registration here does not reuse an
        // instance id from another test.
        ReflectionHelpers.setStaticField(GcmInstance.class, "sInstance", null);
    }

    /**
     * The settings' push switch turned on registers and keeps the token under push_token,
     * where ImpressionsHelper reads it; turned off it clears the token and deletes the instance id,
     * so the next registration gets a new token.
     */
    @Test
    public void thePushSwitchRegistersAndDeRegisters() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppStart.settleLooper();
        // The switch shown on writes the preference on, which registers
        String first = switchedTo();
        assertFalse(first.isEmpty());
        View toggle = activity.findViewById(R.id.switchWidget);

        toggle.performClick();
        assertEquals("", switchedTo());
        toggle.performClick();
        assertFalse(switchedTo().isEmpty());
        // Deregistering deleted the instance id, so the new registration's token differs from the
        // first one.
        assertNotEquals(first, switchedTo());
    }

    /**
     * Runs the services the last change started and what they post, then returns push_token, or
     * null if it was never written.
     */
    String switchedTo() throws Exception {
        AppStart.runStartedServices();
        AppStart.settleLooper();
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("push_token", null);
    }
}
