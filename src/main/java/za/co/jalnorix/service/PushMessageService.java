/*
 * Receives push payloads through the GCMMessageService callbacks. onHandleIntent wraps the base
 * dispatch so the wake lock is released even if a callback throws. onPushMessageReceived posts a
 * notification unless the user turned them off, and reports Received when the payload has a token.
 * Both notification actions are PendingIntents to PushNotificationTrackingActivity that carry the
 * event type, the token and, for Opened, the real target, so the activity can report each tap or
 * swipe.
 */
package za.co.jalnorix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import javax.inject.Inject;

import za.co.immedia.gcmconnector.service.GCMMessageService;
import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.activity.MainActivity;
import za.co.jalnorix.activity.PushNotificationTrackingActivity;
import za.co.jalnorix.network.CollectivService;
import za.co.jalnorix.network.EventType;

/**
 * Handles the push messages that GCMBroadcastReceiver hands over: shows each as a notification
 * whose open and dismiss go through PushNotificationTrackingActivity, and reports it Received.
 */
public class PushMessageService extends GCMMessageService {
    private static final String TAG = "PushMessageService";

    // Payload keys: the names of the message history (DeviceHistoryWrapper.Message) and the token
    // that the tracking calls send back.
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_MESSAGE_TOKEN = "message_token";

    @Inject
    CollectivService mCollectivService;
    @Inject
    NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        // Injection has to happen before any intent is handled, because the callbacks use both
        // injected fields.
        super.onCreate();
        ((SamsungApplication) getApplication()).inject(this);
    }

    /**
     * GCMBroadcastReceiver started this service with startWakefulService: the wake lock is
     * released once the message is handled, whichever callback handled it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            super.onHandleIntent(intent);
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    @Override
    public void onPushMessageReceived(Intent intent) {
        // May be null: the notification is still shown, but no event is reported and a time-based
        // id is used.
        String token = intent.getStringExtra(KEY_MESSAGE_TOKEN);

        // Notifications are on unless the user turned them off in the settings.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.PREF_NOTIFICATION, true)) {
            showNotification(intent, token);
        }

        // Like the tracking activity, an event is reported only for a message with a token.
        if (token != null) {
            mCollectivService.sendPushNotificationEvent(token, EventType.Received);
        }
    }

    @Override
    public void onPushDelete(Intent intent) {
        // Deletions and errors are only logged; nothing is shown or reported for them.
        Log.w(TAG, "Push messages were deleted on the server: " + intent.getExtras());
    }

    @Override
    public void onPushError(Intent intent) {
        Log.w(TAG, "Push message error: " + intent.getExtras());
    }

    /**
     * The same token always yields the same id, so a message resent with that token replaces its
     * earlier notification. Without a token the clock, cast to an int, gives a new id.
     */
    private void showNotification(Intent intent, String token) {
        // Each message gets its own notification and its own pending intents.
        int id = token != null ? token.hashCode() : (int) System.currentTimeMillis();

        // Opening the notification opens the message's link when it has one, else the app.
        String location = intent.getStringExtra(KEY_LOCATION);
        Intent target = TextUtils.isEmpty(location)
                ? new Intent(this, MainActivity.class)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(location));
        // Needed because the intent is fired from outside any activity task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code keeps each notification's PendingIntent distinct; two
        // messages with equal target intents and the same code would share one, and
        // FLAG_UPDATE_CURRENT would give the older one the newer extras.
        PendingIntent targetIntent = PendingIntent.getActivity(this, id, target, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification on tap; the delete intent is for an explicit
        // dismissal by the user.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(intent.getStringExtra(KEY_TITLE))
                .setContentText(intent.getStringExtra(KEY_MESSAGE))
                .setAutoCancel(true)
                .setContentIntent(getTrackingIntent(id, targetIntent, EventType.Opened, token))
                .setDeleteIntent(getTrackingIntent(id, null, EventType.Dismissed, token));
        // Posting with an id that is already showing replaces that notification.
        mNotificationManager.notify(id, builder.build());
    }

    /**
     * An intent of PushNotificationTrackingActivity for one notification. Its action only tells the
     * open and dismiss intents apart, which would otherwise be the same PendingIntent; the activity
     * does not read it.
     */
    private PendingIntent getTrackingIntent(int id, PendingIntent target, EventType eventType, String token) {
        Intent intent = new Intent(this, PushNotificationTrackingActivity.class);
        intent.setAction(eventType.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A dismiss wraps no intent, so it opens nothing.
        intent.putExtra(PushNotificationTrackingActivity.PENDING_INTENT, target);
        intent.putExtra(PushNotificationTrackingActivity.EVENT_TYPE, eventType);
        intent.putExtra(PushNotificationTrackingActivity.MESSAGE_TOKEN, token);
        // Sharing the request code id with the other tracking intent works because their actions
        // differ; across notifications the id keeps them apart.
        return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
