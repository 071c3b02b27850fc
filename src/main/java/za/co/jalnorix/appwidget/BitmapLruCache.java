/*
 * In-memory least-recently-used map from string keys to bitmaps; since sizeOf is not overridden,
 * the size limit counts entries rather than bytes.
 */
package za.co.jalnorix.appwidget;

import android.graphics.Bitmap;

import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String,Bitmap> {

    private final StackRemoteViewService service;

    public BitmapLruCache(StackRemoteViewService service, int cacheSize) {
        super(cacheSize);
        this.service = service;
    }
}
