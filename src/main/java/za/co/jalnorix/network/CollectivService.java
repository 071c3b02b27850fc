package za.co.jalnorix.network;

import android.location.Location;

public interface CollectivService {

    void getDeviceHistory(long timestamp);

    void getInstalledApps(long timestamp);

    void getMainContentCall(Location location, long timestamp);

    void getAppDetails(String app, long timestamp);

    void getHomeApps(String category, String country, long timestamp);

    void getHomeApps(String category, String country, boolean disableCache, long timestamp);

    void getHomeFeatureItems(String category, String country, long timestamp);

    void getHomeFeatureItems(String category, String country, boolean disableCache, long timestamp);

    void getHomeAdvertsItems(String category, String country, long timestamp);

    void getCategoryApps(String category, String country, long timestamp);

    void getOperatorContent(String categoryId, String operatorId, long timestamp);

    void getVoucherContent(String type, String filter, int page, long timestamp);

    void sendPushNotificationEvent(String notification, EventType type);
}
