// Stand-in for the push client that the GCM connector calls (Google Play services' InstanceID and
// GoogleCloudMessaging; not served, and the obfuscated name is kept because no real name is known).
// Push is a service that commands devices, so it talks to none: it makes a token per sender id and
// keeps it in its own SharedPreferences until the instance id is deleted.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GcmInstance {
    private static final String PREFS_NAME = "gcm_instance";
    private static GcmInstance sInstance;

    private final SharedPreferences mPrefs;

    private GcmInstance(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized GcmInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The token of this sender id: the kept one, or a new one that is kept.
     */
    public synchronized String getToken(String senderId) throws IOException {
        String key = "token_" + senderId;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPrefs.edit().putString(key, token).commit();
        }
        return token;
    }

    /**
     * Forgets every token.
     */
    public synchronized void deleteInstanceId() throws IOException {
        mPrefs.edit().clear().commit();
    }

    /**
     * The message type that the received intent carries, "gcm" (a message) when it names none.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? "gcm" : messageType;
    }
}
