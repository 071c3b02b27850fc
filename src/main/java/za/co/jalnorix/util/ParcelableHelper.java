/*
 * Writes and reads nullable String and DateTime values to a Parcel, and each read must come in the
 * same order as its matching write. A string is preceded by an int presence flag (0 for null, 1
 * otherwise). A null date is written as -1 millis.
 */
package za.co.jalnorix.util;

import android.os.Parcel;

import org.joda.time.DateTime;

public class ParcelableHelper {

    public static void writeStringToParcel(Parcel dest, String s) {
        dest.writeInt(s == null ? 0 : 1);
        if (s != null) {
            dest.writeString(s);
        }
    }

    public static void writeDateToParcel(Parcel dest, DateTime d) {
        if (d != null) {
            dest.writeLong(d.getMillis());
        } else {
            // A DateTime exactly -1 ms from the epoch would also read back as null.
            dest.writeLong(-1);
        }
    }

    public static String readStringFromParcel(Parcel in) {
        boolean hasContent = in.readInt() == 1;
        return hasContent ? in.readString() : null;
    }

    public static DateTime readDateFromParcel(Parcel in) {
        long ts = in.readLong();
        return (ts == -1) ? null : new DateTime(ts);
    }
}
