package za.co.jalnorix.appwidget;

import android.graphics.Bitmap;

import unnamed.ft;

/**
 * Bitmap cache keyed by file name; cacheSize is passed straight to the superclass.
 */
class BitmapLruCache extends ft<String,Bitmap> {

    private final StackRemoteViewService service;

    public BitmapLruCache(StackRemoteViewService service, int cacheSize) {
        super(cacheSize);
        this.service = service;
    }
}
