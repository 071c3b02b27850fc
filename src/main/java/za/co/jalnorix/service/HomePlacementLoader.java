/*
 * Used by the two IntentServices, whose onHandleIntent already runs off the main thread, so they
 * can wait for the result directly. The placement URL is built from the Home layout's id and the
 * placement's id found in the main content, and the second response is parsed into whatever type
 * the caller passes.
 */
package za.co.jalnorix.service;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import android.support.v4.util.Pair;

import za.co.jalnorix.Constants;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.LayoutBuilder;
import za.co.jalnorix.model.Placement;
import za.co.jalnorix.network.NetworkRequest;

/**
 * Loads one placement of the "Home" layout on the calling thread, the way the home screen finds
 * it: the main content first, then the placement's content. Both calls go through
 * NetworkRequest, so they share its cache with the rest of the app.
 */
class HomePlacementLoader {

    /**
     * Returns null when the main content cannot be loaded, when the Home layout has no placement
     * of that name, or when the placement's content cannot be loaded.
     */
    static <T> T load(ArrayList<Pair<String, String>> headers, String placementName, TypeReference<T> type) {
        ContentDataWrapper content = new BlockingRequest<>(Constants.API_MAIN_CONTENT, headers,
                new TypeReference<ContentDataWrapper>() {
                }).load();
        if (content == null) {
            return null;
        }

        // Layout and placement names are matched case-insensitively; the first Home layout holding
        // a matching placement wins, and later layouts are not searched.
        for (LayoutBuilder layout : content.getLayouts()) {
            if ("Home".equalsIgnoreCase(layout.getName())) {
                for (Placement placement : layout.getPlacements()) {
                    if (placementName.equalsIgnoreCase(placement.getName())) {
                        // API_CONTENT_PLACEMENT takes the layout id first, then the placement id.
                        String url = String.format(Constants.API_CONTENT_PLACEMENT, layout.getId(), placement.getId());
                        return new BlockingRequest<>(url, headers, type).load();
                    }
                }
            }
        }
        return null;
    }

    /**
     * A NetworkRequest run on the calling thread instead of as an AsyncTask.
     */
    private static class BlockingRequest<T> extends NetworkRequest<T> {

        BlockingRequest(String url, ArrayList<Pair<String, String>> headers, TypeReference<T> type) {
            super(url, headers, true, type);
        }

        T load() {
            // Calls the AsyncTask work method directly, so no executor or onPostExecute step is
            // involved and the parsed result comes straight back.
            return doInBackground();
        }
    }
}
