/*
 * Dispatches each incoming push intent, on the IntentService worker thread, to one of three
 * abstract callbacks that a subclass implements. The callback is chosen by the message type string
 * that GcmInstance reports for the intent.
 */
package za.co.immedia.gcmconnector.service;

import android.app.IntentService;
import android.content.Intent;

import unnamed.GcmInstance;

public abstract class GCMMessageService extends IntentService {
    public GCMMessageService() {
        super("GCMMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GcmInstance instance = GcmInstance.getInstance(this);
        String messageType = instance.getMessageType(intent);
        if (messageType != null) {
            switch (messageType) {
                case "send_error":
                    onPushError(intent);
                    break;
                case "deleted_messages":
                    onPushDelete(intent);
                    break;
                case "gcm":
                    onPushMessageReceived(intent);
                    break;
                // Any unrecognised type, like the null case below, is reported through onPushError
                // rather than being dropped silently.
                default:
                    onPushError(intent);
                    break;

            }
        } else {
            onPushError(intent);
        }
    }

    public abstract void onPushDelete(Intent intent);

    public abstract void onPushError(Intent intent);

    public abstract void onPushMessageReceived(Intent intent);

}
