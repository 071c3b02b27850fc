/*
 * Holds the table and column names for the impressions log, where each row records an item's id
 * and type, when it was shown and, optionally, when it was acted on.
 */
package za.co.jalnorix.db;

import android.provider.BaseColumns;

public class DatabaseHelper$ImpressionEntry implements BaseColumns {
    public static final String TABLE_NAME = "impressions";
    public static final String IMPRESSIONABLE_ID = "impressionable_id";
    public static final String IMPRESSIONABLE_TYPE = "impressionable_type";
    public static final String IMPRESSED_AT = "impressed_at";
    public static final String ACTIONED_AT = "actioned_at";
}
