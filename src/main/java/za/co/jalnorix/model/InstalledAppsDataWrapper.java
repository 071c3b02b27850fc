/*
 * Jackson target reading the "content" array as AppDataWrapper items; the list starts empty, has
 * no setter, and is exposed only through getInstalledApps.
 */
package za.co.jalnorix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstalledAppsDataWrapper {

    @JsonProperty("content")
    ArrayList<AppDataWrapper> installedApps = new ArrayList<>();

    @JsonProperty("content")
    public ArrayList<AppDataWrapper> getInstalledApps() {
        return installedApps;
    }
}
