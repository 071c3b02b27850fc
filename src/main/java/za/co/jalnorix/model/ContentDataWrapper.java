/*
 * Jackson target for a response carrying "device", "app" and "layouts" keys, with unknown keys
 * ignored, plus a cached flag that defaults to false and has plain accessors.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentDataWrapper {

    @JsonIgnoreProperties
    private boolean cached = false;
    @JsonProperty("device")
    private Device device;
    @JsonProperty("app")
    private AppVersion app;
    @JsonProperty("layouts")
    private ArrayList<LayoutBuilder> layouts = new ArrayList<>();

    @JsonProperty("device")
    public Device getDevice() {
        return this.device;
    }

    @JsonProperty("device")
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * The getter is named getAppVersion while the setter is setApp, yet both bind to the same
     * "app" key, so renaming either Java method leaves the JSON name unchanged.
     */
    @JsonProperty("app")
    public AppVersion getAppVersion() {
        return this.app;
    }

    @JsonProperty("app")
    public void setApp(AppVersion app) {
        this.app = app;
    }

    @JsonProperty("layouts")
    public ArrayList<LayoutBuilder> getLayouts() {
        return this.layouts;
    }

    @JsonProperty("layouts")
    public void setLayouts(ArrayList<LayoutBuilder> layouts) {
        this.layouts = layouts;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
