/*
 * Exposes the featured_items and app_items tables of the shared DatabaseHelper database through
 * content URIs under AUTHORITY. UriMatcher maps each URI to either a whole table or one row by
 * numeric _id. Every CRUD method switches on that code and throws IllegalArgumentException for an
 * unmatched URI. Writes call notifyChange and query cursors are registered on their URI, so
 * observers learn of inserts, updates and deletes. applyBatch runs a list of operations inside one
 * database transaction.
 */
package za.co.jalnorix.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

public class WidgetContentProvider extends ContentProvider {
    /**
     * getContentUri in DatabaseHelper$AppItem and DatabaseHelper$FeaturedItem builds its URIs with
     * this value, so those URIs match the patterns registered below.
     */
    public static final String AUTHORITY = "za.co.jalnorix.db.WidgetContentProvider";
    private DatabaseHelper mDatabaseHelper;

    /**
     * Odd codes select a whole table; even codes select one row whose _id is the trailing numeric
     * segment, e.g. featured_items/7.
     */
    private static final int FEATURED_ITEM = 1;
    private static final int FEATURED_ITEM_ID = 2;
    private static final int APP_ITEM = 3;
    private static final int APP_ITEM_ID = 4;

    /**
     * Any path not added below matches as NO_MATCH and lands in each switch's default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, DatabaseHelper$FeaturedItem.TABLE_NAME, FEATURED_ITEM);
        sUriMatcher.addURI(AUTHORITY, DatabaseHelper$FeaturedItem.TABLE_NAME + "/#", FEATURED_ITEM_ID);
        sUriMatcher.addURI(AUTHORITY, DatabaseHelper$AppItem.TABLE_NAME, APP_ITEM);
        sUriMatcher.addURI(AUTHORITY, DatabaseHelper$AppItem.TABLE_NAME + "/#", APP_ITEM_ID);
    }

    /**
     * super.applyBatch calls this provider's insert, update and delete once per operation. Those
     * methods use the same helper, and so the same cached database, so every operation joins this
     * transaction. If one throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back all of the batch's changes. With no database, nothing is applied and an empty array is
     * returned.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentProviderResult[] results = new ContentProviderResult[0];

        if (db != null) {
            db.beginTransaction();

            try {
                results = super.applyBatch(operations);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        return results;
    }

    /**
     * For an id URI, the caller's selection and arguments are replaced by the _id match, not
     * combined with it. For a table URI, a null selection deletes every row. uri is notified even
     * when no row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;

        switch (sUriMatcher.match(uri)) {
            case FEATURED_ITEM:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                break;
            case FEATURED_ITEM_ID:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                selection = DatabaseHelper$FeaturedItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            case APP_ITEM:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                break;
            case APP_ITEM_ID:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                selection = DatabaseHelper$AppItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = 0;

        if (db != null) {
            rows = db.delete(table, selection, selectionArgs);

            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }

        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Only table URIs are accepted; an id URI falls to default and throws. On success the rowid is
     * appended, e.g. app_items plus 12 gives app_items/12, and that URI is notified and returned.
     * If db.insert fails it returns -1, and this method returns null; it also returns null when no
     * database is available.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;

        switch (sUriMatcher.match(uri)) {
            case FEATURED_ITEM:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                break;
            case APP_ITEM:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Copy of the caller's values, so a null argument becomes an empty set rather than null.
        ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db != null) {
            long id = db.insert(table, null, contentValues);
            if (id > 0) {
                Uri entryUri = ContentUris.withAppendedId(uri, id);

                Context context = getContext();
                if (context != null) {
                    context.getContentResolver().notifyChange(entryUri, null);
                }

                return entryUri;
            }
        }

        return null;
    }

    /**
     * Only fetches the shared helper; no database is opened until the first read or write.
     */
    @Override
    public boolean onCreate() {
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * An optional limit query parameter becomes the SQL LIMIT, e.g. app_items?limit=3 returns at
     * most 3 rows. UriMatcher looks only at the path, so the parameter does not affect matching.
     * As in delete, an id URI replaces the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String limit = uri.getQueryParameter("limit");

        String table;

        switch (sUriMatcher.match(uri)) {
            case FEATURED_ITEM:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                queryBuilder.setTables(table);
                break;
            case FEATURED_ITEM_ID:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                queryBuilder.setTables(table);
                selection = DatabaseHelper$FeaturedItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            case APP_ITEM:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                queryBuilder.setTables(table);
                break;
            case APP_ITEM_ID:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                queryBuilder.setTables(table);
                selection = DatabaseHelper$AppItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            String groupBy = null;
            String having = null;

            cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        }

        if (cursor != null) {
            Context context = getContext();
            if (context != null) {
                // The cursor observes uri and the URIs below it, so it also hears the row URI that
                // insert notifies.
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        }

        return cursor;
    }

    /**
     * Same dispatch as delete: an id URI overrides selection with its _id, and uri is notified
     * after the update whatever the row count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;

        switch (sUriMatcher.match(uri)) {
            case FEATURED_ITEM:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                break;
            case FEATURED_ITEM_ID:
                table = DatabaseHelper$FeaturedItem.TABLE_NAME;
                selection = DatabaseHelper$FeaturedItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            case APP_ITEM:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                break;
            case APP_ITEM_ID:
                table = DatabaseHelper$AppItem.TABLE_NAME;
                selection = DatabaseHelper$AppItem._ID + " = ?";
                selectionArgs = new String[] {uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int rows = 0;

        if (db != null) {
            rows = db.update(table, values, selection, selectionArgs);

            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }

        return rows;
    }
}
