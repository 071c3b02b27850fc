package za.co.jalnorix.util;

import android.database.Cursor;

import org.joda.time.DateTime;

public class CursorUtils {
    public static String getString(Cursor cursor, String key) {
        // The column may not exist yet after a database upgrade,
        // so fall back to an empty string in that case.
        return cursor.getColumnIndex(key) != -1 ? cursor.getString(cursor.getColumnIndex(key)) : "";
    }

    /**
     * Unlike getString, there is no fallback for a missing column; getColumnIndex then returns -1.
     */
    public static Integer getInteger(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    /**
     * Any nonzero value reads as true.
     */
    public static Boolean getBoolean(Cursor cursor, String key) {
        return 0 != cursor.getInt(cursor.getColumnIndex(key));
    }

    /**
     * The column holds epoch milliseconds.
     */
    public static DateTime getDate(Cursor cursor, String key) {
        long timestamp = cursor.getLong(cursor.getColumnIndex(key));
        return new DateTime(timestamp);
    }
}
