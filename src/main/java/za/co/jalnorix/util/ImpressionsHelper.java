/*
 * Uploads the stored impressions in one JSON POST on a background AsyncTask and removes them from
 * the database after a 200 response. The payload combines the impression list with the push token
 * from the default shared preferences. There is no timed retry: rows left after a failure are sent
 * by a later call. Nothing happens when the database holds no impressions.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import android.support.v4.util.Pair;

import za.co.immedia.gcmconnector.GcmPrefs;
import za.co.jalnorix.Constants;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.model.DeviceImpression;

public class ImpressionsHelper {
    public static void reportImpressions(final Context context) {
        AsyncTask<Void, Void, Void> worker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // An empty string is sent when no push token has been stored.
                String pushToken = prefs.getString(GcmPrefs.PREF_PUSH_TOKEN, "");
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                ArrayList<DeviceImpression.Impression> impressions = db.getImpressions();
                // With an empty list no connection is opened at all.
                if (!impressions.isEmpty()) {
                    DeviceImpression impression = new DeviceImpression();
                    impression.setImpressions(impressions);
                    impression.setPushToken(pushToken);
                    ObjectMapper mapper = new ObjectMapper();
                    // The Joda module lets Jackson write the DateTime fields. Disabling timestamps
                    // writes those fields as ISO-8601 strings instead of epoch numbers.
                    mapper.registerModule(new JodaModule());
                    mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

                    HttpURLConnection urlConnection = null;

                    try {
                        urlConnection = (HttpURLConnection) (new URL(Constants.API_DEVICE)).openConnection();
                        DeviceDetail deviceDetail = new DeviceDetail(context);
                        for (Pair<String, String> header : deviceDetail.getHeaders()) {
                            urlConnection.addRequestProperty(header.first, header.second);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A null connection means the URL was malformed or could not be opened. In
                    // that case nothing is sent and every impression stays stored.
                    if (urlConnection != null) {
                        urlConnection.setDoOutput(true);
                        boolean posted = false;
                        try {
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            mapper.writeValue(urlConnection.getOutputStream(), impression);
                            posted = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
                        } catch (IOException | OutOfMemoryError e) {
                            e.printStackTrace();
                        } finally {
                            urlConnection.disconnect();
                        }
                        // The impressions sent are deleted only after a 200 response, up to the
                        // newest of them (the list is newest first), so those stored meanwhile
                        // stay. On any failure they stay in the database and are sent again on
                        // the next call.
                        if (posted) db.deleteAllImpressions(impressions.get(0).getImpressedAt());
                    }
                }
                return null;
            }

        };
        worker.execute();
    }
}
