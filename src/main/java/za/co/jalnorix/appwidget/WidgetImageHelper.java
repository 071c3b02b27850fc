/*
 * Fetches bitmaps through a two-level cache keyed by the URL's hash: first memory, then a file of
 * that name in the cache directory, and only then the network, after which the image is saved as
 * PNG and kept in memory. Any exception is logged, and whatever bitmap was obtained so far,
 * possibly null, is returned.
 */
package za.co.jalnorix.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class WidgetImageHelper {
    private final StackRemoteViewService service;

    private final BitmapLruCache mBitmapCache;

    WidgetImageHelper(StackRemoteViewService service) {
        this.service = service;
        // Holds at most 20 bitmaps, since each entry counts as one.
        mBitmapCache = new BitmapLruCache(service, 20);
    }

    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // The same URL always maps to the same key; for example, a URL whose hash is 12345 is
            // stored as 12345 both in memory and on disk.
            String fileName = new HashCodeFileNameGenerator(service).generate(url);

            // Look for the cached bitmap first in memory
            bitmap = mBitmapCache.get(fileName);
            if (bitmap == null) {
                File dir = getCacheDirectory(service);
                File file = new File(dir, fileName);
                // Then look for cache file
                if (file.isFile()) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
                    // A file that does not decode gives null, and put rejects a null value, so the
                    // catch runs and null is returned.
                    mBitmapCache.put(fileName, bitmap);
                }
                else {
                    // Otherwise download it and store it on disk
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closing the stream hands the connection back
                        in.close();
                    }
                    // Only a decoded image is saved, so after a failed decode no file exists and
                    // the next call tries the network again.
                    if (bitmap != null) {
                        FileOutputStream stream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();
                        mBitmapCache.put(fileName, bitmap);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("ImageDownload", "Download failed: " + e.getMessage());
        }
        return bitmap;
    }

    public File getCacheDirectory(Context context) {
        // Prefers external cache storage and falls back to internal cache storage when external
        // storage is unavailable.
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }

        return cache;
    }
}
