/*
 * Jackson model of one placement: its id, name and two icon URLs, with unknown keys ignored.
 * HomePlacementLoader finds a placement by name and builds its content URL from the layout's id
 * and this id.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named slot of a layout, e.g. "Content", "Featured", "Adverts" or one category. The icons are
 * image URLs: the primary one for the category grid, the secondary one for the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Placement {

    @JsonProperty("id")
    private String mId;
    /**
     * Compared case-insensitively, so "content" also matches a lookup for "Content".
     */
    @JsonProperty("name")
    private String mName;
    @JsonProperty("primary_icon")
    private String mPrimaryIcon;
    @JsonProperty("secondary_icon")
    private String mSecondaryIcon;

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("primary_icon")
    public String getPrimaryIcon() {
        return mPrimaryIcon;
    }

    @JsonProperty("secondary_icon")
    public String getSecondaryIcon() {
        return mSecondaryIcon;
    }
}
