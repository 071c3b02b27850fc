/*
 * Supplies the widget's stack with one view per featured-item row, reading from a cursor over the
 * featured-item content URI. onCreate opens the cursor and onDataSetChanged swaps it for a fresh
 * query; getCount and getViewAt read from it; onDestroy closes it. Each item view shows an image
 * fetched through the image helper and carries a fill-in intent whose data is the row's url
 * column, which the widget merges into its pending intent template on click.
 */
package za.co.jalnorix.appwidget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import za.co.jalnorix.R;
import za.co.jalnorix.db.DatabaseHelper$FeaturedItem;
import za.co.jalnorix.util.CursorUtils;
import za.co.jalnorix.util.Magickly;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    final StackRemoteViewService service;
    private Context mContext;
    private Cursor mCursor;

    private WidgetImageHelper mWidgetImageHelper;

    public StackRemoteViewsFactory(StackRemoteViewService service, Context applicationContext) {
        this.service = service;
        mContext = applicationContext;
        mWidgetImageHelper = new WidgetImageHelper(service);
    }

    @Override
    public int getCount() {
        // Reports no items until a query has produced a cursor.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they stay stable only between refreshes that leave the row
        // order unchanged.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_layout_loading);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The cursor is moved to the requested row before any column is read.
        mCursor.moveToPosition(position);
        RemoteViews v = new RemoteViews(mContext.getPackageName(), R.layout.widget_layout_item);

        // The row's image_url value is passed through Magickly with a 1080x resize, and the result
        // is both the download address and the cache key.
        String url = Magickly.from(CursorUtils.getString(mCursor, "image_url")).resize("1080x").build();

        // The helper returns null on any failure, and the layout's own image then stays in place.
        Bitmap b = mWidgetImageHelper.downloadBitmap(url);
        if (b != null) {
            v.setImageViewBitmap(R.id.imageview, b);
        }

        // Fill-in intent for the pending intent template
        Intent detailIntent = new Intent();
        detailIntent.setData(Uri.parse(CursorUtils.getString(mCursor, "url")));
        v.setOnClickFillInIntent(R.id.weather_icon, detailIntent);

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // Query with the app's own identity rather than the caller's
        long ident = Binder.clearCallingIdentity();
        // A null result leaves getCount at zero.
        mCursor = service.getContentResolver().query(DatabaseHelper$FeaturedItem.getContentUri(), null, null, null, null);
        Binder.restoreCallingIdentity(ident);
    }

    @Override
    public void onDataSetChanged() {
        long ident = Binder.clearCallingIdentity();
        // Replaces the cursor with a fresh query on each refresh, closing the one it had.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = service.getContentResolver().query(DatabaseHelper$FeaturedItem.getContentUri(), null, null, null, null);
        Binder.restoreCallingIdentity(ident);
    }

    @Override
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
