/*
 * Jackson target for two version strings read from "current_version" and "minimum_version";
 * unknown keys are ignored, and a missing key leaves its field null.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersion {
    @JsonProperty("current_version")
    public String mCurrentVersion;
    @JsonProperty("minimum_version")
    public String mMinimumVersion;

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public String getMinimumVersion() {
        return mMinimumVersion;
    }
}
