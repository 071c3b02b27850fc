/*
 * Gives the push registration id as the token GcmPrefs stores, empty when none was saved.
 */
package za.co.immedia.gcmconnector;

import android.content.Context;

/**
 * Reads the push registration id, which is the token that GcmPrefs stores.
 */
public class RegistrationStore {

    public static String getRegistrationId(Context context) {
        return GcmPrefs.getToken(context);
    }
}
