/*
 * Declares the network calls the app can request. Every method returns void, so results must reach
 * callers some other way than a return value. Most calls take layout and placement identifiers
 * plus a timestamp. Overloads of getHomeApps and getHomeFeatureItems add a cachedOnly flag. Push
 * notification events are reported with an EventType.
 */
package za.co.jalnorix.network;

import android.location.Location;

public interface CollectivService {

    void getDeviceHistory(long timestamp);

    void getInstalledApps(long timestamp);

    void getMainContentCall(Location location, long timestamp);

    void getAppDetails(String appId, long timestamp);

    void getHomeApps(String layoutId, String placementId, long timestamp);

    void getHomeApps(String layoutId, String placementId, boolean cachedOnly, long timestamp);

    void getHomeFeatureItems(String layoutId, String placementId, long timestamp);

    void getHomeFeatureItems(String layoutId, String placementId, boolean cachedOnly, long timestamp);

    void getHomeAdvertsItems(String layoutId, String placementId, long timestamp);

    void getCategoryApps(String layoutId, String placementId, long timestamp);

    void getOperatorContent(String layoutId, String placementId, long timestamp);

    void getVoucherContent(String layoutId, String placementId, int page, long timestamp);

    void sendPushNotificationEvent(String notification, EventType type);
}
