/*
 * Jackson target that reads the "content" array into GenericContentArrayModel items, ignoring
 * unknown keys, and carries a cached flag that defaults to false.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFeatureItemsDataWrapper {

    @JsonIgnoreProperties
    private boolean cached = false;
    @JsonProperty("content")
    private ArrayList<GenericContentArrayModel> content =  new ArrayList<>();

    @JsonProperty("content")
    public ArrayList<GenericContentArrayModel> getContent() {
        return this.content;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Set by callers through this plain setter; it has no JSON key annotation of its own.
     */
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @JsonProperty("content")
    public void setContent(ArrayList<GenericContentArrayModel> content) {
        this.content = content;
    }
}
