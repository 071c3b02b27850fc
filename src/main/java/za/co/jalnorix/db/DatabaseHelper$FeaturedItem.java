/*
 * Names the featured_items table and its columns, which hold the featured list that
 * WidgetContentProvider serves, and builds that table's content URI from the provider's AUTHORITY.
 */
package za.co.jalnorix.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class DatabaseHelper$FeaturedItem implements BaseColumns {
    public static final String TABLE_NAME = "featured_items";
    public static final String FEATURED_ID = "featured_id";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String IMAGE_URL = "image_url";
    public static final String NAME = "name";
    public static final String URL = "url";

    /**
     * The resulting path is just the table name, so this URI matches FEATURED_ITEM; appending a
     * numeric id, e.g. /7, would instead target the single row with that _id.
     */
    public static Uri getContentUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority(WidgetContentProvider.AUTHORITY);
        builder.path(TABLE_NAME);
        return builder.build();
    }
}
