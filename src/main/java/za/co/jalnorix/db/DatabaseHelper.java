/*
 * Owns the app's four-table SQLite database and records app events in it: install time, click time
 * and a reported flag per package name in apps, plus a timestamped log of impressions with an
 * optional action time. getInstance hands out one shared helper, which WidgetContentProvider also
 * uses to serve featured_items and app_items. The query and write methods here touch only apps and
 * impressions. The apps writers share one pattern: query rows for the package name, then insert
 * when none exist or else update every match. All times are stored as epoch milliseconds from Joda
 * DateTime.
 */
package za.co.jalnorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;

import za.co.jalnorix.model.DeviceImpression;
import za.co.jalnorix.util.CursorUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Each type fragment begins with a space so it can follow a column name directly, e.g.
     * "click_date" + INT_TYPE gives "click_date INTEGER".
     */
    private static final String COMMA_SEP = ", ";
    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which here
     * drops every table along with all stored rows.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "collectiv_app.db";
    /**
     * Shared helper returned by getInstance; it is built from the application context, so it holds
     * no reference to an Activity or Service.
     */
    private static DatabaseHelper mInstance = null;

    /**
     * The date columns hold epoch milliseconds. reported holds 0 or 1, as written by
     * setInstallTimeForPackage and setReported.
     */
    private static final String SQL_CREATE_APPS =
        "CREATE TABLE " + DatabaseHelper$AppEntry.TABLE_NAME + " (" +
            DatabaseHelper$AppEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
            DatabaseHelper$AppEntry.CLICK_DATE + INT_TYPE + COMMA_SEP +
            DatabaseHelper$AppEntry.INSTALL_DATE + INT_TYPE + COMMA_SEP +
            DatabaseHelper$AppEntry.REPORTED + INT_TYPE + COMMA_SEP +
            DatabaseHelper$AppEntry.PACKAGE_NAME + TEXT_TYPE +
        ")";

    /**
     * One row per time an item is shown; actioned_at stays NULL until addImpression or
     * addActionForImpression fills it.
     */
    private static final String SQL_CREATE_IMPRESSIONS =
        "CREATE TABLE " + DatabaseHelper$ImpressionEntry.TABLE_NAME + " (" +
            DatabaseHelper$ImpressionEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
            DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_ID + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_TYPE + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$ImpressionEntry.IMPRESSED_AT + INT_TYPE + COMMA_SEP +
            DatabaseHelper$ImpressionEntry.ACTIONED_AT + INT_TYPE +
        ")";


    /**
     * Content for the featured list; every column apart from _id is stored as text, including the
     * id given by the remote data.
     */
    private static final String SQL_CREATE_FEATURED_ITEMS =
        "CREATE TABLE " + DatabaseHelper$FeaturedItem.TABLE_NAME + " (" +
            DatabaseHelper$FeaturedItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
            DatabaseHelper$FeaturedItem.FEATURED_ID + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$FeaturedItem.DESCRIPTION + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$FeaturedItem.TYPE + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$FeaturedItem.IMAGE_URL + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$FeaturedItem.NAME+ TEXT_TYPE+ COMMA_SEP +
            DatabaseHelper$FeaturedItem.URL + TEXT_TYPE +
        ")";

    /**
     * Same shape as featured_items, but with an icon URL where featured_items has a type and an
     * image URL.
     */
    private static final String SQL_CREATE_APP_ITEMS =
        "CREATE TABLE " + DatabaseHelper$AppItem.TABLE_NAME + " (" +
            DatabaseHelper$AppItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
            DatabaseHelper$AppItem.APP_ID + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$AppItem.DESCRIPTION + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$AppItem.ICON_URL + TEXT_TYPE + COMMA_SEP +
            DatabaseHelper$AppItem.NAME+ TEXT_TYPE+ COMMA_SEP +
            DatabaseHelper$AppItem.URL + TEXT_TYPE +
        ")";

    /**
     * Creates the helper on the first call; later calls ignore ctx and return the same object.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Private so instances come only through getInstance; SQLiteOpenHelper opens or creates the
     * file on the first get*Database call, not here.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Marks only the most recent impression of impressionableId as actioned now. The query sorts
     * matches by impressed_at descending, and just the first row is updated, by its _id. For
     * example, with rows impressed at 1000 and 2000 ms, only the 2000 row gets actioned_at. When
     * no row matches, nothing is written.
     */
    public void addActionForImpression(String impressionableId) {
        DateTime actionedAt = new DateTime();
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            String[] projection = null;

            String where = DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_ID + " = ?";
            String[] args = new String[] {impressionableId};
            String groupBy = null;
            String having = null;
            String orderBy = DatabaseHelper$ImpressionEntry.IMPRESSED_AT + " DESC";

            Cursor cur = db.query(
                    DatabaseHelper$ImpressionEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            if (cur != null) {
                if (cur.moveToFirst()) {
                    int id = CursorUtils.getInteger(cur, DatabaseHelper$ImpressionEntry._ID);

                    ContentValues values = new ContentValues();
                    // Rewriting impressionable_id leaves it unchanged, since the row was found by
                    // that value; only actioned_at really changes.
                    values.put(DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_ID, impressionableId);
                    values.put(DatabaseHelper$ImpressionEntry.ACTIONED_AT, actionedAt.getMillis());

                    where = DatabaseHelper$ImpressionEntry._ID + " = ?";
                    args = new String[] {String.valueOf(id)};
                    db.update(
                            DatabaseHelper$ImpressionEntry.TABLE_NAME,
                            values,
                            where,
                            args
                    );
                }

                cur.close();
            }
        }
    }

    /**
     * Appends a row stamped with the current time. When wasActioned is true, the same millisecond
     * value also goes into actioned_at, so both timestamps are equal; otherwise actioned_at stays
     * NULL.
     */
    public void addImpression(String impressionableId, String impressionableType, boolean wasActioned) {
        DateTime impressedAt = new DateTime();
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_ID, impressionableId);
            values.put(DatabaseHelper$ImpressionEntry.IMPRESSIONABLE_TYPE, impressionableType);
            values.put(DatabaseHelper$ImpressionEntry.IMPRESSED_AT, impressedAt.getMillis());

            if (wasActioned) {
                values.put(DatabaseHelper$ImpressionEntry.ACTIONED_AT, impressedAt.getMillis());
            }

            db.insert(
                    DatabaseHelper$ImpressionEntry.TABLE_NAME,
                    null,
                    values
            );
        }
    }

    /**
     * Removes every impression row stored at or before impressedUntil, so that rows stored later
     * stay.
     */
    public void deleteAllImpressions(DateTime impressedUntil) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            db.delete(
                    DatabaseHelper$ImpressionEntry.TABLE_NAME,
                    DatabaseHelper$ImpressionEntry.IMPRESSED_AT + " <= ?",
                    new String[] {String.valueOf(impressedUntil.getMillis())}
            );
        }
    }

    /**
     * Returns the click time read from the first apps row for packageName. It returns null when no
     * row matches, the database is unavailable or the query gives no cursor. What
     * CursorUtils.getDate gives for a NULL click_date is decided there.
     */
    public DateTime getAppClickDate(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            String[] projection = null;
            String where = DatabaseHelper$AppEntry.PACKAGE_NAME + " = ?";
            String[] args = new String[] {packageName};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cur = db.query(
                    DatabaseHelper$AppEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            if (cur != null) {
                DateTime dt = null;
                if (cur.moveToFirst()) {
                    dt = CursorUtils.getDate(cur, DatabaseHelper$AppEntry.CLICK_DATE);
                }

                cur.close();
                return dt;
            }
        }

        return null;
    }

    /**
     * Loads every impression, newest first, turning each row into a DeviceImpression.Impression;
     * the list is empty when the table has no rows.
     */
    public ArrayList<DeviceImpression.Impression> getImpressions() {
        ArrayList<DeviceImpression.Impression> impressions = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            String[] projection = null;
            String where = null;
            String[] args = null;
            String groupBy = null;
            String having = null;
            String orderBy = DatabaseHelper$ImpressionEntry.IMPRESSED_AT + " DESC";

            Cursor cur = db.query(
                    DatabaseHelper$ImpressionEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            // The cursor is placed on each index before fromCursor reads the current row.
            int i = 0;
            while (i < cur.getCount()) {
                cur.moveToPosition(i);
                DeviceImpression.Impression impression = DeviceImpression.Impression.fromCursor(cur);
                impressions.add(impression);
                i++;
            }

            cur.close();
        }

        return impressions;
    }

    /**
     * Lists the package_name of every apps row in query order, whichever of the install, report or
     * click methods created the row; empty when the table has no rows.
     */
    public ArrayList<String> getInstalledApps() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> names = new ArrayList<>();

        if (db != null) {
            String[] projection = null;
            String where = null;
            String[] args = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cur = db.query(
                    DatabaseHelper$AppEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            if (cur != null) {
                // moveToFirst skips the loop for an empty table; the loop then repositions
                // explicitly, starting again at index 0.
                if (cur.moveToFirst()) {
                    int i = 0;
                    while (i < cur.getCount()) {
                        cur.moveToPosition(i);
                        String name = CursorUtils.getString(cur, DatabaseHelper$AppEntry.PACKAGE_NAME);
                        names.add(name);
                        i++;
                    }
                }

                cur.close();
            }
        }

        return names;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new; onUpgrade also calls it after dropping the
        // tables, so all four are rebuilt empty.
        db.execSQL(SQL_CREATE_APPS);
        db.execSQL(SQL_CREATE_IMPRESSIONS);
        db.execSQL(SQL_CREATE_FEATURED_ITEMS);
        db.execSQL(SQL_CREATE_APP_ITEMS);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int old, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
        // Any version increase, e.g. 3 to 4, discards the rows of all four tables, so apps,
        // impressions and both widget lists start over. IF EXISTS lets this run even when an older
        // schema lacked one of the tables.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper$AppEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper$ImpressionEntry.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper$FeaturedItem.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper$AppItem.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Overload that records the current moment as the install time.
     */
    public void setInstallTimeForPackage(String packageName) {
        DateTime installedAt = new DateTime();
        setInstallTimeForPackage(packageName, installedAt.getMillis());
    }

    /**
     * Upsert keyed on package name. Zero matching rows means an insert; otherwise every row with
     * that name is updated. Either way reported is reset to 0, so a package marked by setReported
     * reads as unreported again. click_date is not in values and keeps its stored value on update.
     */
    public void setInstallTimeForPackage(String packageName, long installTime) {
        SQLiteDatabase db = this.getWritableDatabase();

        boolean doInsert = true;

        if (db != null) {
            String[] projection = null;
            String where = DatabaseHelper$AppEntry.PACKAGE_NAME + " = ?";
            String[] args = new String[] {packageName};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cur = db.query(
                    DatabaseHelper$AppEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            // If the query returned no cursor, doInsert stays true and a new row is inserted.
            if (cur != null) {
                doInsert = cur.getCount() <= 0;

                cur.close();
            }

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper$AppEntry.INSTALL_DATE, installTime);
            values.put(DatabaseHelper$AppEntry.REPORTED, 0);
            values.put(DatabaseHelper$AppEntry.PACKAGE_NAME, packageName);

            if (doInsert) {
                db.insert(DatabaseHelper$AppEntry.TABLE_NAME, null, values);
            } else {
                // where and args still filter on package_name, so the update reaches all rows for
                // that package.
                db.update(DatabaseHelper$AppEntry.TABLE_NAME, values, where, args);
            }
        }
    }

    /**
     * Sets reported to 1 for packageName. When no row exists, one is inserted holding just the
     * flag and the name, with both date columns NULL.
     */
    public void setReported(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();

        boolean doInsert = true;

        if (db != null) {
            String[] projection = null;
            String where = DatabaseHelper$AppEntry.PACKAGE_NAME + " = ?";
            String[] args = new String[] {packageName};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cur = db.query(
                    DatabaseHelper$AppEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            if (cur != null) {
                doInsert = cur.getCount() <= 0;

                cur.close();
            }

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper$AppEntry.REPORTED, 1);
            values.put(DatabaseHelper$AppEntry.PACKAGE_NAME, packageName);

            if (doInsert) {
                db.insert(DatabaseHelper$AppEntry.TABLE_NAME, null, values);
            } else {
                db.update(DatabaseHelper$AppEntry.TABLE_NAME, values, where, args);
            }
        }
    }

    /**
     * Stores the current time as the click date for packageName, creating the row when absent. On
     * update, install_date and reported keep their values because they are not in values.
     */
    public void upsertAppClick(String packageName) {
        DateTime clickedAt = new DateTime();
        SQLiteDatabase db = this.getWritableDatabase();

        boolean doInsert = true;

        if (db != null) {
            String[] projection = null;
            String where = DatabaseHelper$AppEntry.PACKAGE_NAME + " = ?";
            String[] args = new String[] {packageName};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cur = db.query(
                    DatabaseHelper$AppEntry.TABLE_NAME,
                    projection,
                    where,
                    args,
                    groupBy,
                    having,
                    orderBy
            );

            if (cur != null) {
                doInsert = cur.getCount() <= 0;

                cur.close();
            }

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper$AppEntry.CLICK_DATE, clickedAt.getMillis());
            values.put(DatabaseHelper$AppEntry.PACKAGE_NAME, packageName);

            if (doInsert) {
                db.insert(DatabaseHelper$AppEntry.TABLE_NAME, null, values);
            } else {
                db.update(DatabaseHelper$AppEntry.TABLE_NAME, values, where, args);
            }
        }
    }
}
