/*
 * The platform creates this activity, not Dagger, so it injects itself through the application
 * object before using mCollectivService.
 */
package za.co.jalnorix.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import javax.inject.Inject;

import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.network.EventType;

/**
 * Short-lived activity that fires the wrapped pending intent, reports the push notification
 * event and finishes.
 */
public class PushNotificationTrackingActivity extends Activity {

    public static final String PENDING_INTENT = "pending_intent";
    public static final String EVENT_TYPE = "event_type";
    public static final String MESSAGE_TOKEN = "message_token";

    @Inject
    CollectivService mCollectivService;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SamsungApplication) getApplication()).inject(this);

        // A missing pending intent skips the send, and a cancelled one only prints its stack
        // trace, so the event report and finish still run.
        final PendingIntent pendingIntent = getIntent().getParcelableExtra(PENDING_INTENT);
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        final EventType eventType = (EventType) getIntent().getSerializableExtra(EVENT_TYPE);
        final String messageToken = getIntent().getStringExtra(MESSAGE_TOKEN);
        // The event is reported only when both the type extra and the token extra are present.
        if (eventType != null && messageToken != null) {
            mCollectivService.sendPushNotificationEvent(messageToken, eventType);
        }

        // Finishes at once, having never set a content view.
        finish();
    }
}
