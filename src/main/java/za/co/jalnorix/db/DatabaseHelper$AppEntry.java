/*
 * Holds the table and column names of the apps table: one row per package name, with click and
 * install times in epoch milliseconds and a reported flag.
 */
package za.co.jalnorix.db;

import android.provider.BaseColumns;

public class DatabaseHelper$AppEntry implements BaseColumns {
    public static final String TABLE_NAME = "apps";
    public static final String CLICK_DATE = "click_date";
    public static final String INSTALL_DATE = "install_date";
    public static final String REPORTED = "reported";
    public static final String PACKAGE_NAME = "package_name";
}
