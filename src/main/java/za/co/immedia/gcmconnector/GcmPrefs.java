/*
 * Keeps the push token and the one it replaced in the default shared preferences. saveToken moves
 * the current value into the previous key in the same edit that writes the new one, so
 * getPreviousToken answers for the token replaced by the latest save.
 */
package za.co.immedia.gcmconnector;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The push connector's token store. The token lives in the default preferences under push_token,
 * where the rest of the app (ImpressionsHelper, RegistrationStore) reads it.
 */
public class GcmPrefs {
    public static final String PREF_PUSH_TOKEN = "push_token";
    public static final String PREF_PREVIOUS_PUSH_TOKEN = "previous_push_token";

    /**
     * Nothing to load beforehand: every call opens the default preferences itself.
     */
    public static void prepare() {
    }

    /**
     * The stored token, or "" when none is stored.
     */
    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PUSH_TOKEN, "");
    }

    /**
     * The token that was stored before the last saveToken, or "" when there was none.
     */
    public static String getPreviousToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PREVIOUS_PUSH_TOKEN, "");
    }

    /**
     * Stores the token and keeps the one it replaces as the previous token.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both puts go through one editor, and commit writes them together and blocks until
        // written, so the two keys change as a pair; saving the same token twice leaves both keys
        // equal.
        prefs.edit()
                .putString(PREF_PREVIOUS_PUSH_TOKEN, prefs.getString(PREF_PUSH_TOKEN, ""))
                .putString(PREF_PUSH_TOKEN, token)
                .commit();
    }
}
