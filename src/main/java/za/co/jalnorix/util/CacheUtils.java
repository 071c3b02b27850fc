package za.co.jalnorix.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.joda.time.DateTime;

public class CacheUtils {
    private static final int CACHE_AGE_IN_SECONDS = 6 * 60;

    public static String getCacheFilename(URL url) {
        return Utilities.md5(url.toString());
    }

    /**
     * Returns false when no cache file exists. Returns true whenever the network is down, however
     * old the file is. Otherwise the file counts only if it was modified after now minus
     * CACHE_AGE_IN_SECONDS seconds, which is six minutes.
     */
    public static Boolean hasCachedData(Context context, URL url) {
        boolean fresh = false;
        String cacheFile = getCacheFilename(url);
        File f = context.getFileStreamPath(cacheFile);
        if (!f.exists()) return false;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        long lastModified = f.lastModified();

        // A lastModified of 0 means the time is unknown, so the file is treated as not cached.
        if (lastModified > 0) {
            DateTime freshSince = DateTime.now().minusSeconds(CACHE_AGE_IN_SECONDS);
            fresh = (lastModified > freshSince.getMillis());
        }
        return fresh;
    }

    public static InputStream readCachedData(Context context, URL url) throws FileNotFoundException {
        String cacheFile = getCacheFilename(url);
        return context.openFileInput(cacheFile);
    }
}
