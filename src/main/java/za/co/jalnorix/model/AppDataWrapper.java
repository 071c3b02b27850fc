/*
 * Jackson model of one app, read by the JsonProperty names, with unknown keys ignored so that
 * extra server fields do not stop parsing. The nested Screenshot is also a Parcelable whose whole
 * parcel state is its url, written by writeToParcel and read back by CREATOR.
 */
package za.co.jalnorix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import za.co.jalnorix.util.ParcelableHelper;

/**
 * One app: the root of the app detail call and an item of the installed apps' "content". url is
 * the download link and may be null, in which case the store page of package_name is used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDataWrapper {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("author")
    private String mAuthor;
    // HTML.
    @JsonProperty("description")
    private String mDescription;
    @JsonProperty("icon_url")
    private String mIconUrl;
    @JsonProperty("package_name")
    private String mPackageName;
    @JsonProperty("url")
    private String mUrl;
    /**
     * Starts empty when "screenshots" is absent. A JSON null replaces it with null.
     */
    @JsonProperty("screenshots")
    private ArrayList<Screenshot> mImageUrls = new ArrayList<>();

    /**
     * Each getter carries the same JSON name as its field, so field and getter map to one key;
     * without it, Jackson would also see a second property named after the getter, such as
     * imageUrls beside screenshots.
     */
    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("author")
    public String getAuthor() {
        return mAuthor;
    }

    @JsonProperty("description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JsonProperty("package_name")
    public String getPackageName() {
        return mPackageName;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("screenshots")
    public ArrayList<Screenshot> getImageUrls() {
        // Returns the list itself rather than a copy, so a caller's changes show up in this
        // object.
        return mImageUrls;
    }

    /**
     * One screenshot's image URL. It is passed to the screenshot viewer as a Parcelable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Screenshot implements Parcelable {

        /**
         * Rebuilds a Screenshot from the single string that writeToParcel stores; anything added
         * to writeToParcel has to be read back here in the same order.
         */
        public static final Parcelable.Creator<Screenshot> CREATOR = new Parcelable.Creator<Screenshot>() {
            @Override
            public Screenshot createFromParcel(Parcel in) {
                Screenshot screenshot = new Screenshot();
                screenshot.mUrl = ParcelableHelper.readStringFromParcel(in);
                return screenshot;
            }

            @Override
            public Screenshot[] newArray(int size) {
                return new Screenshot[size];
            }
        };

        @JsonProperty("url")
        private String mUrl;

        @JsonProperty("url")
        public String getUrl() {
            return mUrl;
        }

        /**
         * The same value as getUrl. Left out of the JSON so that only "url" is written.
         */
        @JsonIgnore
        public String getImageUrl() {
            return mUrl;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written into the parcel, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only state that crosses the parcel; createFromParcel reads it back into mUrl.
            ParcelableHelper.writeStringToParcel(dest, mUrl);
        }
    }
}
