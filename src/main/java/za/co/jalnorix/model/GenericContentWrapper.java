/*
 * Jackson target for a paged content response: device settings, app version data, a list of
 * content items and a Pagination block. Unknown keys are ignored, and @JsonPropertyOrder fixes the
 * key order device, app, content, pagination when this object is serialized.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "device",
        "app",
        "content",
        "pagination"
})
public class GenericContentWrapper {

    @JsonProperty("device")
    private Device device;
    @JsonProperty("app")
    private AppVersion app;
    @JsonProperty("content")
    private List<GenericContentArrayModel> genericContentArrayModels = new ArrayList<>();
    @JsonProperty("pagination")
    private Pagination pagination;

    @JsonProperty("device")
    public Device getDevice() {
        return device;
    }

    @JsonProperty("app")
    public AppVersion getApp() {
        return app;
    }

    @JsonProperty("app")
    public void setApp(AppVersion app) {
        this.app = app;
    }

    @JsonProperty("device")
    public void setDevice(Device device) {
        this.device = device;
    }

    @JsonProperty("content")
    public List<GenericContentArrayModel> getContent() {
        return genericContentArrayModels;
    }

    @JsonProperty("content")
    public void setContent(List<GenericContentArrayModel> genericContentArrayModels) {
        this.genericContentArrayModels = genericContentArrayModels;
    }

    @JsonProperty("pagination")
    public Pagination getPagination() {
        return pagination;
    }

    @JsonProperty("pagination")
    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
