/*
 * Keeps one process-wide latitude and longitude in public static fields, so any code may read or
 * write them directly or through the accessors; both stay null until first set.
 */
package za.co.jalnorix.helper;

public class LocationHelper {
    public static Double mLatitude;
    public static Double mLongitude;

    public static Double getLatitude() {
        return mLatitude;
    }

    public static Double getLongitude() {
        return mLongitude;
    }

    public static void setLatitude(Double mLatitude) {
        LocationHelper.mLatitude = mLatitude;
    }

    public static void setLongitude(Double mLongitude) {
        LocationHelper.mLongitude = mLongitude;
    }
}
