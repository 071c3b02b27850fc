// Stand-in for the crash reporter that the app calls (its real name is not known, so the obfuscated
// one is kept): it writes the exception to the log and sends nothing.
package unnamed;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
