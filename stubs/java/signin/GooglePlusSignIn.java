package signin;

import android.content.Context;

import za.co.jalnorix.model.Profile;

/**
 * Stand-in for the Google+ sign-in service that the drawer's "Connect accounts" item asks for the
 * user's profile. No sign-in service can be had here, so it answers signed out (null) unless a
 * test has set a profile.
 */
public class GooglePlusSignIn {

    private static Profile sProfile;

    public static Profile getCurrentProfile(Context context) {
        return sProfile;
    }

    /**
     * For tests: the profile that the next sign-in answers with.
     */
    public static void setProfile(Profile profile) {
        sProfile = profile;
    }
}
