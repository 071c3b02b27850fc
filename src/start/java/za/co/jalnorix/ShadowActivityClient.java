/*
 * Records the destination intent of each Up in one static field, which takeUpIntent hands out once
 * and clears. The Robolectric resetter also clears it between tests, so an Up from one test never
 * reaches the next.
 */
package za.co.jalnorix;

import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the system's side of Up (Activity.navigateUpTo reaches it through
 * android.app.ActivityClient), which Robolectric answers with nothing: it keeps the parent's
 * intent for the start (and the tests) to act on as the system would. It is named in
 * src/test/resources/robolectric.properties, so that it is there when the one ActivityClient of a
 * test JVM is made.
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class ShadowActivityClient {

    /**
     * Static, because callers reach it only through the class. A second Up before a take
     * overwrites the first.
     */
    static Intent sUpIntent;

    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
        sUpIntent = destIntent;
        // Activity.navigateUpTo passes this result on, so it reports false to its caller.
        return false;
    }

    @Resetter
    public static void reset() {
        sUpIntent = null;
    }

    /**
     * The parent's intent of the last Up, or null; taken once.
     */
    public static Intent takeUpIntent() {
        Intent intent = sUpIntent;
        sUpIntent = null;
        return intent;
    }
}
