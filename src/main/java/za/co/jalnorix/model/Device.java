/*
 * Jackson target holding one boolean read from the "adh" key; it is false when the key is absent,
 * and other keys are ignored.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

    @JsonProperty("adh")
    private boolean mAdhEnabled;

    @JsonProperty("adh")
    public boolean isAdhEnabled() {
        return mAdhEnabled;
    }

    @JsonProperty("adh")
    public void setAdhEnabled(boolean mAdhEnabled) {
        this.mAdhEnabled = mAdhEnabled;
    }
}
