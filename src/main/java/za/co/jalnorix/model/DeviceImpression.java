/*
 * Models the JSON that pairs a push token with a list of impressions, each giving a content id and
 * the times it was impressed and actioned. Impression rows are built from a database Cursor by
 * fromCursor, and both date fields are written through NullDateSerializer. Neither class ignores
 * unknown keys, so reading JSON with extra keys fails under Jackson's default settings.
 */
package za.co.jalnorix.model;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.joda.time.DateTime;

import java.util.ArrayList;

import za.co.jalnorix.NullDateSerializer;
import za.co.jalnorix.util.CursorUtils;

public class DeviceImpression {
    @JsonProperty("push_token")
    private String mPushToken;

    @JsonProperty("impressions")
    private ArrayList<Impression> mImpressions;

    @JsonProperty("push_token")
    public String getPushToken() {
        return mPushToken;
    }

    @JsonProperty("push_token")
    public void setPushToken(String pushToken) {
        this.mPushToken = pushToken;
    }

    @JsonProperty("impressions")
    public ArrayList<Impression> getImpressions() {
        return mImpressions;
    }

    @JsonProperty("impressions")
    public void setImpressions(ArrayList<Impression> mImpressions) {
        this.mImpressions = mImpressions;
    }

    public static class Impression {

        @JsonProperty("content_id")
        private String mImpressionableId;
        @JsonProperty("impressed_at")
        @JsonSerialize(using = NullDateSerializer.class)
        private DateTime mImpressedAt;
        @JsonProperty("actioned_at")
        @JsonSerialize(using = NullDateSerializer.class)
        private DateTime mActionedAt;

        /**
         * Reads the row at the cursor's current position; the id comes from the column
         * impressionable_id but is written to JSON as content_id.
         */
        public static Impression fromCursor(Cursor cursor) {
            Impression wrapper = new Impression();
            wrapper.setImpressionableId(CursorUtils.getString(cursor, "impressionable_id"));
            wrapper.setImpressedAt(CursorUtils.getDate(cursor, "impressed_at"));
            wrapper.setActionedAt(CursorUtils.getDate(cursor, "actioned_at"));

            return wrapper;
        }

        @JsonProperty("content_id")
        public String getImpressionableId() {
            return mImpressionableId;
        }

        @JsonProperty("content_id")
        public void setImpressionableId(String impressionableId) {
            this.mImpressionableId = impressionableId;
        }

        @JsonSerialize(using = NullDateSerializer.class)
        @JsonProperty("impressed_at")
        public DateTime getImpressedAt() {
            return mImpressedAt;
        }

        /**
         * The setters carry no serializer annotation because NullDateSerializer only affects
         * output.
         */
        @JsonProperty("impressed_at")
        public void setImpressedAt(DateTime impressedAt) {
            this.mImpressedAt = impressedAt;
        }

        @JsonSerialize(using = NullDateSerializer.class)
        @JsonProperty("actioned_at")
        public DateTime getActionedAt() {
            return mActionedAt;
        }

        @JsonProperty("actioned_at")
        public void setActionedAt(DateTime actionedAt) {
            this.mActionedAt = actionedAt;
        }
    }
}
