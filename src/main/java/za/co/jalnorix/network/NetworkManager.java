/*
 * Fetches content wrappers from the content API, parses them into model objects and publishes each
 * one on an Otto bus, so screens get data by subscribing rather than through return values. Each
 * public get method builds a URL from Constants, starts a timed Flurry event, and runs a
 * NetworkRequest whose onPostExecute ends that event and reports the elapsed time from the
 * caller's startTime. Home apps, featured items and main content first parse a cached response or
 * a bundled raw file synchronously and post it marked as cached, then post the network result if
 * one arrives. The wrapper fields are shared between these callbacks and the @Produce methods,
 * which give a newly registered subscriber the most recently stored wrapper.
 */
package za.co.jalnorix.network;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import android.support.v4.util.Pair;

import za.co.jalnorix.Constants;
import za.co.jalnorix.R;
import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.model.AppDataWrapper;
import za.co.jalnorix.model.CategoryAppsDataWrapper;
import za.co.jalnorix.model.ContentDataWrapper;
import za.co.jalnorix.model.DeviceHistoryWrapper;
import za.co.jalnorix.model.GenericContentWrapper;
import za.co.jalnorix.model.HomeAdvertsDataWrapper;
import za.co.jalnorix.model.HomeAppsDataWrapper;
import za.co.jalnorix.model.HomeFeatureItemsDataWrapper;
import za.co.jalnorix.model.InstalledAppsDataWrapper;
import za.co.jalnorix.model.OperatorAppsDataWrapper;
import za.co.jalnorix.util.AnalyticsManager;
import za.co.jalnorix.util.CacheUtils;
import za.co.jalnorix.util.DeviceDetail;
import za.co.jalnorix.util.HttpUtil;

/**
 * Each get call stores its result in the matching field and passes it to mBus.post. The produce
 * methods return whatever is stored now.
 */
public class NetworkManager implements CollectivService {

    // Wrappers
  AppDataWrapper mAppsDetailData;
  /**
   * Holds the last wrapper stored for each request type. Only the home apps, featured items,
   * installed apps and main content fields are read back by producers; the others are only written
   * and posted.
   */
  CategoryAppsDataWrapper mCategoryAppsData;
  OperatorAppsDataWrapper mOperatorAppsData;
  ContentDataWrapper mMainContentData;
  HomeAppsDataWrapper mAppsData;
  HomeFeatureItemsDataWrapper mFeaturedItemData;
  DeviceHistoryWrapper mDeviceHistory;
  GenericContentWrapper mGenericContentData;
  InstalledAppsDataWrapper mInstalledAppsData;
  HomeAdvertsDataWrapper mAdvertsData;

    // Managers
  Bus mBus;
  DeviceDetail mDeviceDetail;
  AnalyticsManager mAnalytics;
  /**
   * Used only to parse cached or bundled streams; network responses are parsed by NetworkRequest
   * from the TypeReference passed to it.
   */
  ObjectMapper mObjectMapper = new ObjectMapper();

  public NetworkManager(Bus bus, DeviceDetail deviceDetail,
      AnalyticsManager analyticsManager) {
    mBus = bus;
    // Registering makes the @Produce methods below reachable by the bus. At this point every
    // stored wrapper is still null, so the producers have nothing to return until a get call
    // stores a result.
    mBus.register(this);
    mDeviceDetail = deviceDetail;
    mAnalytics = analyticsManager;
  }

  private ArrayList<Pair<String, String>> getHeaders() {
    return mDeviceDetail.getHeaders();
  }

  /**
   * The cache is keyed by the same URL that getHomeApps requests, so a stored response is found
   * again for the same layout and placement. The raw fallback is the same file whatever layout
   * and placement are passed.
   */
  private InputStream getPreloadedHomeAppsContent(final String layoutId,
      final String placementId) {
    try {
      URL cachedUrl = new URL(String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId));
      // Checking for cached data first means a cache miss goes straight to the raw fallback
      // without raising FileNotFoundException.
      if (CacheUtils.hasCachedData(SamsungApplication.getContext(), cachedUrl)) {
        return CacheUtils.readCachedData(
            SamsungApplication.getContext(), cachedUrl);
      }
    } catch (MalformedURLException | FileNotFoundException e) {
      // A malformed URL and a missing cache file both fall through to the bundled resource instead
      // of returning null, so a caller always receives some stream.
      e.printStackTrace();
    }

    return SamsungApplication.getContext().getResources().openRawResource(
        R.raw.api_content_home_apps);
  }

  /**
   * Follows the same cache-then-raw lookup as getPreloadedHomeAppsContent, keyed by the placement
   * URL, but falls back to the bundled featured-items file.
   */
  private InputStream getPreloadedHomeFeatureItem(String layoutId,
      String placementId) {
    try {
      URL cachedUrl = new URL(String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId));
      if (CacheUtils.hasCachedData(SamsungApplication.getContext(), cachedUrl)) {
        return CacheUtils.readCachedData(
            SamsungApplication.getContext(), cachedUrl);
      }
    } catch (MalformedURLException | FileNotFoundException e) {
      e.printStackTrace();
    }

    return SamsungApplication.getContext().getResources().openRawResource(
        R.raw.api_content_featured_items);
  }

  private InputStream getPreloadedMainContent() {
    try {
      // Main content has one fixed URL, so there is a single cache entry whatever location is
      // later sent with the request.
      URL cachedUrl = new URL(Constants.API_MAIN_CONTENT);
      if (CacheUtils.hasCachedData(SamsungApplication.getContext(), cachedUrl)) {
        return CacheUtils.readCachedData(
            SamsungApplication.getContext(), cachedUrl);
      }
    } catch (MalformedURLException | FileNotFoundException e) {
      e.printStackTrace();
    }

    return SamsungApplication.getContext().getResources().openRawResource(
        R.raw.api_content_main_call);
  }

  /**
   * Returns null when the stream cannot be read or does not match the target type, because the
   * IOException is caught here. Callers treat that null as "no cached copy" and skip posting it.
   */
  private <T> T readCachedData(InputStream cachedContents,
      TypeReference<T> contentsQualifier) {
    T model = null;
    try {
      model = mObjectMapper.readValue(
          cachedContents,
          contentsQualifier);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return model;
  }

  @Override public void getAppDetails(final String appId,
      final long startTime) {
    // The app id is the only value formatted into the detail URL.
    String url = String.format(Constants.API_APP_DETAIL, appId);
    // Passing true starts a timed Flurry event. It is closed by endTimedEvent with the same name
    // in onPostExecute, so the name strings must match exactly.
    FlurryAgent.logEvent("app details", true);
    new NetworkRequest<AppDataWrapper>(
        url, getHeaders(), true, new TypeReference<AppDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(AppDataWrapper result) {
        FlurryAgent.endTimedEvent("app details");
        // startTime is supplied by the caller, so the reported duration covers everything since
        // the caller took it, not just the request. For example, startTime 1000 and a callback at
        // 1450 reports 450 ms.
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff,
            "App details Content Call", null);
        // The field is assigned before the null check, so a failed call clears the last good app
        // details. Nothing is passed to mBus.post in that case.
        mAppsDetailData = result;
        if (mAppsDetailData != null) {
          mBus.post(mAppsDetailData);
        }
      }
    }.execute();
  }

  /**
   * Behaves like getAppDetails: a failed request sets mCategoryAppsData to null and posts nothing.
   */
  @Override public void getCategoryApps(final String layoutId,
      final String placementId, final long startTime) {
    String url = String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId);
    FlurryAgent.logEvent("category apps", true);
    new NetworkRequest<CategoryAppsDataWrapper>(
        url, getHeaders(), true, new TypeReference<CategoryAppsDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(CategoryAppsDataWrapper result) {
        FlurryAgent.endTimedEvent("category apps");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff,
            "Category apps Content Call", null);
        mCategoryAppsData = result;
        if (mCategoryAppsData != null) {
          mBus.post(mCategoryAppsData);
        }
      }
    }.execute();
  }

  @Override public void getDeviceHistory(final long startTime) {
    FlurryAgent.logEvent("device history", true);
    // This is the only request here that passes false as the third NetworkRequest argument, and
    // the only one using a fixed URL without placement ids.
    new NetworkRequest<DeviceHistoryWrapper>(
        Constants.API_DEVICE_HISTORY, getHeaders(), false, new TypeReference<DeviceHistoryWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(DeviceHistoryWrapper result) {
        FlurryAgent.endTimedEvent("device history");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff, "Device History Content Call", null);
        mDeviceHistory = result;
        // Unlike the other calls, a null result is swapped for an empty DeviceHistoryWrapper, so
        // mBus.post always receives a wrapper here, even when the request fails.
        if (mDeviceHistory == null) {
          mDeviceHistory = new DeviceHistoryWrapper();
        }
        mBus.post(mDeviceHistory);
      }
    }.execute();
  }

  /**
   * Formats the same placement URL as the home, category and operator calls. The response type
   * alone decides which wrapper is parsed and posted.
   */
  @Override public void getHomeAdvertsItems(final String layoutId, final String placementId, final long startTime) {
    String url = String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId);
    FlurryAgent.logEvent("home advertisement items", true);
    new NetworkRequest<HomeAdvertsDataWrapper>(
        url, getHeaders(), true, new TypeReference<HomeAdvertsDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(HomeAdvertsDataWrapper result) {
        FlurryAgent.endTimedEvent("home advertisement items");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
                "Network call", timeDiff,
                "Home Adverts Items", null);
        // A null result leaves the previous adverts in place and passes nothing to mBus.post.
        if (result != null) {
          mAdvertsData = result;
          mBus.post(mAdvertsData);
        }
      }
    }.execute();
  }

  @Override public void getHomeApps(String layoutId, String placementId,
      final long startTime) {
    // Delegates with cachedOnly false, so callers of this overload always get the cached post
    // followed by a network request.
    getHomeApps(layoutId, placementId, false, startTime);
  }

  /**
   * The cached copy is passed to mBus.post first and marked with setCached(true). When cachedOnly is
   * false, the network result follows, so the same wrapper type can arrive twice from one call.
   */
  @Override public void getHomeApps(final String layoutId, final String placementId,
      boolean cachedOnly, final long startTime) {
    // Built from the same format and arguments that getPreloadedHomeAppsContent uses as its cache
    // key, so the cache lookup and the request match.
    String url = String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId);

    // If there is no cached file, the URL fails to build, or the file is missing, this falls back
    // to the bundled raw resource. If parsing fails, mAppsData becomes null and nothing is passed
    // to mBus.post.
    mAppsData = readCachedData(
        getPreloadedHomeAppsContent(layoutId, placementId),
        new TypeReference<HomeAppsDataWrapper>() {
        });
    if (mAppsData != null) {
      // Only the cached copy is flagged here. The network result is posted without a setCached
      // call, so its flag is whatever parsing left it as.
      mAppsData.setCached(true);
      mBus.post(mAppsData);
    }

    // With cachedOnly true the method ends after the cached post: no Flurry event is started, no
    // duration is reported and no request is made.
    if (!cachedOnly) {
      FlurryAgent.logEvent("home apps", true);
      new NetworkRequest<HomeAppsDataWrapper>(
          url, getHeaders(), true, new TypeReference<HomeAppsDataWrapper>() {
      }
      ) {
        @Override protected void onPostExecute(HomeAppsDataWrapper result) {
          FlurryAgent.endTimedEvent("home apps");
          long timeDiff = System.currentTimeMillis() - startTime;
          mAnalytics.sendCollectivNetworkDurationEvent(
              "Network call", timeDiff, "Home apps Content Call", null);
          // On failure mAppsData keeps the cached copy, so produceHomeAppsData still returns that
          // copy, with its cached flag set.
          if (result != null) {
            mAppsData = result;
            mBus.post(mAppsData);
          }
        }
      }.execute();
    }
  }

  @Override public void getHomeFeatureItems(String layoutId, String placementId,
      final long startTime) {
    // Delegates with cachedOnly false, as the home apps overload does.
    getHomeFeatureItems(layoutId, placementId, false, startTime);
  }

  @Override public void getHomeFeatureItems(final String layoutId, final String placementId, boolean cachedOnly, final long startTime) {
    String url = String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId);

    // Parsing failure leaves mFeaturedItemData null and skips the cached post. The network request
    // below still runs unless cachedOnly is true.
    mFeaturedItemData = readCachedData(
        getPreloadedHomeFeatureItem(layoutId, placementId),
        new TypeReference<HomeFeatureItemsDataWrapper>() {
        });
    if (mFeaturedItemData != null) {
      mFeaturedItemData.setCached(true);
      mBus.post(mFeaturedItemData);
    }

    if (!cachedOnly) {
      FlurryAgent.logEvent("home featured items", true);
      new NetworkRequest<HomeFeatureItemsDataWrapper>(
              url, getHeaders(), true, new TypeReference<HomeFeatureItemsDataWrapper>() {
      }
      ) {
        @Override protected void onPostExecute(HomeFeatureItemsDataWrapper result) {
          FlurryAgent.endTimedEvent("home featured items");
          long timeDiff = System.currentTimeMillis() - startTime;
          mAnalytics.sendCollectivNetworkDurationEvent(
                  "Network call", timeDiff,
                  "Home Feature Items Content Call", null);
          // A failed request keeps the cached copy in mFeaturedItemData rather than clearing it.
          if (result != null) {
            mFeaturedItemData = result;
            mBus.post(mFeaturedItemData);
          }
        }
      }.execute();
    }
  }

  /**
   * Uses a fixed URL with no parameters, and keeps the previous installed apps list when the
   * request returns null.
   */
  @Override public void getInstalledApps(final long startTime) {
    String url = Constants.API_INSTALLED_APPS;
    FlurryAgent.logEvent("installed apps", true);
    new NetworkRequest<InstalledAppsDataWrapper>(
        url, getHeaders(), true, new TypeReference<InstalledAppsDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(InstalledAppsDataWrapper result) {
        FlurryAgent.endTimedEvent("installed apps");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff, "Installed apps Content Call", null);
        if (result != null) {
          mInstalledAppsData = result;
          mBus.post(mInstalledAppsData);
        }
      }
    }.execute();
  }

  /**
   * Unlike the home calls there is no cachedOnly option: the cached or bundled copy is posted and
   * a network request always follows.
   */
  @Override public void getMainContentCall(Location location,
      final long startTime) {
    String url = Constants.API_MAIN_CONTENT;

    mMainContentData = readCachedData(
        getPreloadedMainContent(),
        new TypeReference<ContentDataWrapper>() {
        });
    if (mMainContentData != null) {
      mMainContentData.setCached(true);
      mBus.post(mMainContentData);
    }

    FlurryAgent.logEvent("main content", true);
    ArrayList<Pair<String, String>> headers = getHeaders();
    // With no location only the device headers are sent. Otherwise latitude and longitude go in
    // one header, for example -33.9 and 18.4 become "-33.9,18.4", and accuracy is sent in a
    // separate header.
    if (location != null) {
      headers.add(new Pair<String, String>("X-Device-Location",
          String.format("%s,%s", location.getLatitude(),
              location.getLongitude())));
      headers.add(new Pair<String, String>("X-Device-Location-Accuracy",
          String.valueOf(location.getAccuracy())));
    }

    new NetworkRequest<ContentDataWrapper>(
        url, headers, true, new TypeReference<ContentDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(ContentDataWrapper result) {
        FlurryAgent.endTimedEvent("main content");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff, "Main Content Call", null);
        if (result != null) {
          mMainContentData = result;
          mBus.post(mMainContentData);
        }
      }
    }.execute();
  }

  @Override public void getOperatorContent(final String layoutId,
      final String placementId, final long startTime) {
    // A failed request clears mOperatorAppsData and posts nothing, the same as the app details and
    // category calls.
    String url = String.format(Constants.API_CONTENT_PLACEMENT, layoutId, placementId);
    FlurryAgent.logEvent("operator content", true);
    new NetworkRequest<OperatorAppsDataWrapper>(
        url, getHeaders(), true, new TypeReference<OperatorAppsDataWrapper>() {
    }
    ) {
      @Override protected void onPostExecute(OperatorAppsDataWrapper result) {
        FlurryAgent.endTimedEvent("operator content");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff, "Operator Content Call", null);
        mOperatorAppsData = result;
        if (mOperatorAppsData != null) {
          mBus.post(mOperatorAppsData);
        }
      }
    }.execute();
  }

  @Override public void getVoucherContent(String layoutId, String placementId,
      int page, final long startTime) {
    FlurryAgent.logEvent("voucher content", true);
    new NetworkRequest<GenericContentWrapper>(
        String.format(Constants.API_VOUCHER_CONTENT, layoutId, placementId, page), getHeaders(), true,
        new TypeReference<GenericContentWrapper>() {
        }
    ) {
      @Override protected void onPostExecute(GenericContentWrapper result) {
        FlurryAgent.endTimedEvent("voucher content");
        long timeDiff = System.currentTimeMillis() - startTime;
        mAnalytics.sendCollectivNetworkDurationEvent(
            "Network call", timeDiff, "Voucher Content Call", null);
        mGenericContentData = result;
        if (mGenericContentData != null) {
          mBus.post(mGenericContentData);
        }
      }
    }.execute();
  }

  @SuppressWarnings("unused")
  @Produce public HomeAppsDataWrapper produceHomeAppsData() {
    return mAppsData;
  }

  @SuppressWarnings("unused")
  @Produce public HomeFeatureItemsDataWrapper produceHomeFeaturedItemsData() {
    return mFeaturedItemData;
  }

  @SuppressWarnings("unused")
  @Produce public InstalledAppsDataWrapper produceInstalledApps() {
    return mInstalledAppsData;
  }

  @SuppressWarnings("unused")
  @Produce public ContentDataWrapper produceMainContentData() {
    return mMainContentData;
  }

  @Override public void sendPushNotificationEvent(String token,
      EventType eventType) {

    // Sends the token and the enum constant's name as form pairs. Nothing is posted to the bus and
    // no duration is reported for this call.
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    params.add(new Pair<>("message_token", token));
    params.add(new Pair<>("user_action", eventType.name()));
    HttpUtil.post(SamsungApplication.getContext(), Constants.API_NOTIF_TRACK, params, null);
  }
}
