// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served): a small SOAP 1.1 client
// that POSTs the envelope to the URL with HttpURLConnection and parses the answer into it.
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final String TAG = "HttpTransportSE";
    private static final int TIMEOUT_MS = 20000;

    /**
     * When set, the request and the response are written to the log.
     */
    public boolean debug;

    private String mUrl;

    public HttpTransportSE(String url) {
        mUrl = url;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Sends envelope.bodyOut and sets envelope.bodyIn to the answer. An HTTP status other than 200
     * or a failed connection gives an IOException, an answer that is no SOAP envelope an
     * XmlPullParserException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(request, "utf-8");
        serializer.startDocument("utf-8", null);
        envelope.write(serializer);
        serializer.endDocument();
        if (debug) {
            Log.d(TAG, "request to " + mUrl + ": " + request.toString("UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setFixedLengthStreamingMode(request.size());
            OutputStream out = connection.getOutputStream();
            request.writeTo(out);
            out.close();

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + mUrl);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                response.write(buffer, 0, count);
            }
            in.close();
            if (debug) {
                Log.d(TAG, "response: " + response.toString("UTF-8"));
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(response.toByteArray()), null);
            envelope.parse(parser);
        } finally {
            connection.disconnect();
        }
    }
}
