/*
 * Robolectric test of push handling. push sends the GCM receive broadcast, runs the service it
 * starts and gives its background tracking post real time to finish. send fires a notification's
 * PendingIntent and opens PushNotificationTrackingActivity with the intent it started. tracks
 * flattens the stub server's tracking log into text, so each test can check which actions were
 * reported, in order, and how a failed post is retried as the main looper's clock moves on.
 */
package za.co.jalnorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import za.co.jalnorix.AppStart;
import za.co.jalnorix.Stubs;
import za.co.jalnorix.activity.PushNotificationTrackingActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.reset();
    }

    /** The GCM receive broadcast, as the push service delivers it; the clock stands still. */
    void push(String token) throws Exception {
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName())
                .putExtra("title", "Hello").putExtra("message", "A message")
                .putExtra("location", "collectiv://app/101").putExtra("message_token", token));
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.runStartedServices();
        // Twenty 100 ms sleeps, about 2 s of real time, with the looper run after each, let the
        // tracking post made off the main thread finish and its callbacks run; the looper's clock
        // does not move.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends the notification's intent, as the system does, and opens the tracking activity it starts. */
    void send(android.app.PendingIntent intent) throws Exception {
        intent.send();
        // getNextStartedActivity takes the intent that the PendingIntent started off the queue, so
        // a later call sees only what the activity itself starts.
        Robolectric.buildActivity(PushNotificationTrackingActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        AppStart.settleLooper();
    }

    /**
     * For example, one Received and one Opened for t-1 give "t-1 Received;t-1 Opened;".
     */
    String tracks() throws Exception {
        StringBuilder tracks = new StringBuilder();
        for (JsonNode track : new ObjectMapper().readTree(Stubs.log()).get("tracks")) {
            tracks.append(track.get("message_token").asText()).append(' ').append(track.get("user_action").asText()).append(';');
        }
        return tracks.toString();
    }

    /**
     * A push shows a notification and reports Received; opening it reports Opened and
     * opens its link, dismissing it reports Dismissed and opens nothing.
     */
    @Test
    public void aPushShowsANotificationWhoseOpeningAndDismissalAreReported() throws Exception {
        push("t-1");

        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("t-1 Received;", tracks());

        send(notification.contentIntent);
        // Opening led the tracking activity to start an activity for the push's location.
        assertEquals(Uri.parse("collectiv://app/101"), shadowOf(mApp).getNextStartedActivity().getData());
        send(notification.deleteIntent);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals("t-1 Received;t-1 Opened;t-1 Dismissed;", tracks());
    }

    /** A tracking post that fails is posted once more 10 s later, and only once. */
    @Test
    public void aFailedTrackingPostIsTriedOnceMore() throws Exception {
        Stubs.call("POST", "/stub/fail?path=/api/v2/device/track&times=1");
        push("t-1");
        assertEquals("", tracks());
        // Moving the looper clock on by 10 s runs the single retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppStart.settleLooper();
        assertEquals("t-1 Received;", tracks());

        // The log is not cleared, so t-1's entry stays; with two failures, both the first post and
        // its retry fail.
        Stubs.call("POST", "/stub/fail?path=/api/v2/device/track&times=2");
        push("t-2");
        // Another 30 s of looper time brings no third try for t-2.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppStart.settleLooper();
        }
        assertEquals("t-1 Received;", tracks());
    }
}
