/*
 * Jackson model of one layout: its id, name, placements and background colours.
 * HomePlacementLoader picks the layout named Home, case-insensitively, and builds a placement's
 * content URL from this layout's id and the placement's id.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout of the main content, e.g. "Home", "Categories", "Vouchers" or "MTN", with its
 * placements. background_colour holds colour strings such as "#1565C0" for Color.parseColor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LayoutBuilder {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("name")
    private String mName;
    /**
     * Starts empty when "placements" is absent. A JSON null replaces it with null.
     */
    @JsonProperty("placements")
    private ArrayList<Placement> mPlacements = new ArrayList<>();
    /**
     * Starts empty when the key is absent, as the placements do.
     */
    @JsonProperty("background_colour")
    private List<String> mBackgroundColour = new ArrayList<>();

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("placements")
    public ArrayList<Placement> getPlacements() {
        return mPlacements;
    }

    @JsonProperty("background_colour")
    public List<String> getBackgroundColour() {
        return mBackgroundColour;
    }
}
