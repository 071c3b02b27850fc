/*
 * Jackson model of one entry of a content list, shared by every item kind; mType tells the
 * consumer which kind it is, and fields not sent for that kind stay null. Unknown keys are
 * ignored, and each getter carries its field's JSON name so both map to one key.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One item of a "content" array: an app, a featured item, an advert or a voucher. uri is the
 * item's link, collectiv://app/&lt;id&gt; for apps and an http(s) or mikz link for the others.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericContentArrayModel {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("description")
    private String mDescription;
    @JsonProperty("image_url")
    private String mImageUrl;
    @JsonProperty("uri")
    private String mUri;
    // App, FeaturedItem, Advert or Voucher; the widget's featured_items rows keep it.
    @JsonProperty("type")
    private String mType;
    // Set for apps only.
    @JsonProperty("package_name")
    private String mPackageName;

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("image_url")
    public String getImageUrl() {
        return mImageUrl;
    }

    @JsonProperty("uri")
    public String getUri() {
        // SyncService stores this value as the widget row's URL.
        return mUri;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("package_name")
    public String getPackageName() {
        return mPackageName;
    }
}
