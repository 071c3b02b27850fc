/*
 * Sends POST requests whose outcome the caller never learns. post encodes parameter pairs into a
 * query string, and the four-argument doPost runs the synchronous doPost on an AsyncTask with the
 * DeviceDetail headers and an optional JSON body. A request that does not return 200 is repeated
 * once after ten seconds, and the result of that repeat is ignored. Failures are only printed.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import android.support.v4.util.Pair;

public class HttpUtil {
    /**
     * onPostExecute runs on the main thread, so the Handler created there posts the delayed retry
     * to the main looper.
     */
    static void doPost(final Context context, final String url, final String body, final boolean attemptRetry) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return doPost(context, url, body);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The retry passes false for attemptRetry, which caps a request at two attempts.
                // For example, a 500 response triggers one repeat after 10000 ms, and if that also
                // fails nothing more is sent.
                if (!result && attemptRetry) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doPost(context, url, body, false);
                        }
                    }, 10000);
                }
            }
        }.execute();
    }

    /**
     * This method blocks, so it must run off the main thread. It returns true only for HTTP 200,
     * which means a 201 or 204 counts as a failure and triggers the retry.
     */
    static boolean doPost(Context context, String url, String body) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            DeviceDetail deviceDetail = new DeviceDetail(context);
            for (Pair<String, String> header : deviceDetail.getHeaders()) {
                urlConnection.addRequestProperty(header.first, header.second);
            }
            // Content-Type is set only when there is a body, so a request that has only query
            // parameters goes out with no body bytes.
            if (body != null) {
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null connection means the URL was malformed or the connection could not be opened, and
        // the method then returns false.
        if (urlConnection != null) {
            urlConnection.setDoOutput(true);

            try {
                urlConnection.setRequestMethod("POST");
                if (body != null) {
                    OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    out.write(body.getBytes());
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // A failed write above still reaches this line. getResponseCode either returns a
                // code or throws, and both paths disconnect in finally.
                return (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

            return false;
        }
        return false;
    }

    /**
     * Builds "?k=v&k2=v2" with both key and value URL-encoded. Pairs with a null value are
     * skipped, and sep changes to "&" only after the first pair is added. For example,
     * [("a","1"),("b",null),("c","x y")] gives "?a=1&c=x+y", while an empty or all-null list gives
     * "".
     */
    private static String getParamString(ArrayList<Pair<String, String>> params) {
        String ret = "";
        String sep = "?";
        for (Pair<String, String> entry : params) {
            try {
                String value = entry.second;
                if (value != null) {
                    ret += String.format("%s%s=%s", sep, URLEncoder.encode(entry.first, "utf-8"), URLEncoder.encode(value, "utf-8"));
                    sep = "&";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void post(Context context, String url, ArrayList<Pair<String, String>> params, String body) {
        doPost(context, url + getParamString(params), body, true);
    }
}
