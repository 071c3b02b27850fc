/*
 * Loads a JSON value of type T on a background thread, using a file cache keyed by URL in front of
 * an HTTP GET. doInBackground tries the cache first. If nothing was read and a connection exists,
 * it fetches from the network and writes any parsed result back to the cache. It rereads the cache
 * whenever the device is offline.
 */
package za.co.jalnorix.network;

import android.os.AsyncTask;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.support.v4.util.Pair;

import za.co.jalnorix.SamsungApplication;
import za.co.jalnorix.util.CacheUtils;
import za.co.jalnorix.util.NetworkUtil;

/**
 * Executes a request asynchronously to collectiv's network API. Implements caching and additional headers.
 *
 * @param <T> the type, defined by mType, of data being requested.
 */
public abstract class NetworkRequest<T> extends AsyncTask<Void, Void, T> {

    private ArrayList<Pair<String, String>> mHeaders;
    /**
     * One-shot flag: while set, the next hasCachedData call reports no cache and clears the flag,
     * which forces one network attempt.
     */
    private Boolean mSkipCacheOnce = false;
    ObjectMapper mObjectMapper = new ObjectMapper();
    protected TypeReference<T> mType;
    protected URL mURL;

    public NetworkRequest(String url, ArrayList<Pair<String, String>> headers, boolean useCache, TypeReference<T> type) {
        mHeaders = headers;
        mType = type;
        mSkipCacheOnce = !useCache;
        try {
            // A malformed URL is only logged, so mURL stays null for every later step.
            mURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Registers Joda-Time support so that date types from that library inside T can be read
        // and written.
        mObjectMapper.registerModule(new JodaModule());
    }

    private String getCacheFilename(URL url) {
        return CacheUtils.getCacheFilename(url);
    }

    private T getRemoteData() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
        connection.setRequestMethod("GET");
        if (mHeaders != null) {
            for (Pair<String, String> header : mHeaders) {
                connection.setRequestProperty(header.first, header.second);
            }
        }
        // Any status other than 200 yields null instead of an exception, and doInBackground treats
        // that null as a cue to read the cache.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return null;
        }
        return mObjectMapper.readValue(connection.getInputStream(), this.mType);
    }

    private T readCachedData() throws IOException {
        return mObjectMapper.readValue(SamsungApplication.getContext().openFileInput(getCacheFilename(mURL)), mType);
    }

    @Override
    protected T doInBackground(Void... params) {
        T data = null;

        if (hasCachedData()) {
            try {
                data = readCachedData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (data == null && NetworkUtil.isNetworkAvailable(SamsungApplication.getContext())) {
            try {
                data = getRemoteData();

                // A non-200 response falls back to whatever cache file exists; only a successfully
                // parsed response overwrites the cache.
                if (data == null) {
                    data = readCachedData();
                } else {
                    writeCachedData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When offline, the cache is read again even if the first step already succeeded. If this
        // read fails, data keeps its earlier value, which may be null.
        if (!NetworkUtil.isNetworkAvailable(SamsungApplication.getContext())) {
            try {
                data = readCachedData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Example: a request built with useCache false returns false from its first call and clears
     * the flag, so a second call asks CacheUtils.
     */
    protected Boolean hasCachedData() {
        Boolean result;
        if (mSkipCacheOnce) {
            mSkipCacheOnce = false;
            result = false;
        } else {
            result = CacheUtils.hasCachedData(SamsungApplication.getContext(), mURL);
        }
        return result;
    }

    /**
     * Serialises the result to the same app-private file name that readCachedData opens, so the
     * next request can be served from the cache.
     */
    protected void writeCachedData(T result) throws IOException{
        File f = SamsungApplication.getContext().getFileStreamPath(getCacheFilename(mURL));
        mObjectMapper.writeValue(f, result);
    }
}
