/*
 * Reacts to connectivity broadcasts by tracking Wi-Fi login state in static fields of Constants,
 * which are shared between the broadcast thread and two worker threads. When credentials are
 * stored, onReceive decides whether a login is needed. runAutomaticLoginSequence then requests the
 * login URL and parses the reply. On success, runAutomaticInternetConnectionTest fetches a probe
 * page to decide whether internet access works, and only that test sets logged_in. Both workers
 * fetch pages through getHtmlSource, which can use findMatch to follow one meta-refresh redirect.
 */
package za.co.jalnorix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import za.co.jalnorix.alwayson.AccessPoint;
import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.db.DatabaseHelper;
import za.co.jalnorix.service.SyncService;
import za.co.jalnorix.util.Utilities;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Searches for a match in source, given a pattern
	 */
	private static String findMatch(String pattern, String source)
	{
	    // Returns the first case-insensitive match only, since the loop breaks on its first pass,
	    // or null when nothing matches. Without DOTALL a match never spans a line break.
	    String result = null;
	    
	    Pattern patron = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patron.matcher(source);
        while (matcher.find()) {
            result = source.substring(matcher.start(), matcher.end());
            break;
        }
        
        return result;
	}
	
	/**
	 * Performs a GET with 15-second connect and read timeouts and returns the body decoded as
	 * ISO-8859-1, with every line ending normalised to a newline. An unverified TLS peer yields an
	 * empty string rather than an exception. Any other failure is logged and rethrown, and each
	 * caller counts it as a failed attempt.
	 */
	final String getHtmlSource(String uri, boolean followInternalRedirect) throws IOException
    {
        InputStream is = null;
        String result = "";
        HttpClient httpClient = null;

        try
        {
            // connect to the URL
            int timeoutConnection = 15000;
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            
            httpClient = new DefaultHttpClient(httpParameters);
            HttpGet httpGet = new HttpGet(uri);
            
            HttpResponse response = null;
            
            try
            {
                response = httpClient.execute(httpGet);
            }
            catch (SSLPeerUnverifiedException e)
            {
                // tried HTTPS, but server cert is unknown
            }
            
            if (response != null)
            {

                // retrieve a stream
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

                // convert stream to string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line).append("\n");
                }
                result = sb.toString();
                
                if (followInternalRedirect)
                {
                    // The tag must have exactly this attribute order and double quotes to be
                    // found.
                    final String metaRefreshLink = findMatch("<meta http-equiv=\"refresh\" content=\".*\">", result);
                    
                    if (metaRefreshLink != null)
                    {
                        final String redirectToURI = findMatch("URL=.*\"", metaRefreshLink);
                        if (redirectToURI != null)
                        {
                            // The recursive call passes false, so at most one redirect is
                            // followed.
                            result = getHtmlSource(redirectToURI.substring(redirectToURI.indexOf("URL=") + 4, redirectToURI.length() - 1), false);
                        }
                    }
                }
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // the callers try again
            throw e;
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Each call builds its own client, so shutting its connection manager down here
            // releases everything the call opened.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return result;
    }
	
	/**
	 * Runs the probe on a new thread so the caller never blocks on network I/O.
	 */
	final void runAutomaticInternetConnectionTest()
    {
        new Thread()
        {
         @Override
         public void run()
         {
             boolean inited = false;
             boolean retry = true;
             
             try {
                 // if could not be determined, retry 3 times with an
                 // interval of 3 seconds
                 for (int count=0; count<3 && retry; count++)
                 {
                     // The loop always runs at least once, so the final check depends only on
                     // isInternetAvailable.
                     inited = true;
                     try 
                     {
                         retry = false;
                         
                         String htmlSource = getHtmlSource(Constants.internetUrl, false);
                         
                         // If the AlwaysOn page is served we have no
                         // internet access; a Google page means we do
                         if (htmlSource.toLowerCase().contains("alwayson"))
                         {
                             Constants.isInternetAvailable = false;
                         }
                         else if(htmlSource.toLowerCase().contains("<title>google"))
                         {
                             Constants.isInternetAvailable = true;
                         } else {
                             Constants.isInternetAvailable = false;
                         }
                     }
                     catch (Exception e)
                     {
                         Constants.isInternetAvailable = false;
                         retry = true;
                         try
                         {
                             Thread.sleep(3000);
                         }
                         catch (InterruptedException e1)
                         {
                             e1.printStackTrace();
                         }
                     }
                 }      
             }
             catch(Exception e)
             {
                 e.printStackTrace();
             }
             
             // This method only ever sets logged_in to true; clearing it is left to onReceive.
             if (inited && Constants.isInternetAvailable)
             {
                 Constants.logged_in = true;
             }
         }
       }.start();
    }

	@Override
	public void onReceive(final Context context, Intent intent) {

        // Only the Wi-Fi network is inspected; mobile data state is ignored.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info != null && info.isAvailable()) {
            // Sync Widget
            if (Utilities.isWidgetActive(context)) {
                // The widget sync starts whenever Wi-Fi is available, before and regardless of
                // login state.
                SyncService.startSyncFeatureItemService(context);
            }

            // Wi-Fi that is available but not connected invalidates any earlier login.
            if (!info.isConnected()) {
                Constants.logged_in = false;
                Constants.isTargetApConnected = false;
            }

            // If we're not logged in and we have auth details, then attempt to reconnect
            if (!Constants.logged_in && !TextUtils.isEmpty(Constants.auth_user) && !TextUtils.isEmpty(Constants.auth_pass)) {
                String targetAP = Constants.targetAP;

                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                // Check if the connected AP is the targetAP
                String currentSSID = AccessPoint.getCurrentSSID(context);
                // The current network counts as the target only on exact SSID equality. The scan
                // below uses AccessPoint.isTargetAp instead.
                if (currentSSID != null && currentSSID.equals(targetAP)) {
                    Constants.isTargetApConnected = true;
                } else {
                    Constants.isTargetApConnected = false;

                    // Check if the targetAP is in range
                    List<ScanResult> wifiScanList = wifiMan.getScanResults();
                    for(int i = 0; i < wifiScanList.size(); i++) {
                        ScanResult scanResult = wifiScanList.get(i);
                        String ssid = scanResult.SSID;
                        String capabilities = scanResult.capabilities;

                        // Only a capabilities string of exactly [ESS], with no security flags
                        // listed, counts as open.
                        boolean isOpenNetwork = capabilities.equals("[ESS]");
                        boolean isTargetAP = AccessPoint.isTargetAp(ssid);

                        // The break starts at most one login per broadcast. isTargetApInRange is
                        // only ever set to true here.
                        if (isTargetAP && isOpenNetwork) {
                            Constants.isTargetApInRange = true;
                            runAutomaticLoginSequence(context);
                            break;
                        }
                    }

                    // The method returns whether or not the target was found, so the login below
                    // is reached only while connected to the target.
                    return;
                }

                runAutomaticLoginSequence(context);
            }
        } else {
            Constants.logged_in = false;
            Constants.isTargetApConnected = false;
        }
	}

    /**
     * Logs in on a background thread and then checks internet access if the server accepts the
     * credentials.
     */
    public void runAutomaticLoginSequence(final Context context)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // trigger a login request with the current username / password we
                // can find in the constants
                // there should be a login response in the html source that tells us
                // if we've successfully authorised
                //
                boolean done = false;
                String htmlSource = null;

                // Up to three attempts, 3 seconds apart. done is set whenever getHtmlSource
                // returns normally, even with an empty body, and an empty body then fails at the
                // marker search.
                for (int count=0; count<3 && !done; count++)
                {
                    try 
                    {
                        // The username and password are URL-encoded into the query string, and
                        // both are reread from Constants on each attempt.
                        String authUrl = Constants.loginUrl + "?username=" + URLEncoder.encode(Constants.auth_user, "UTF-8") + "&password=" + URLEncoder.encode(Constants.auth_pass, "UTF-8");
                        htmlSource = getHtmlSource(authUrl, false);
                        done = true;
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            Thread.sleep(3000);
                        }
                        catch (InterruptedException e1)
                        {
                            // retry immediately
                        }
                    }
                }      

                if (done)
                {
                    boolean success = false;
                    String serverMessage = "";
                    // htmlSource is never null here, because getHtmlSource returns at least an
                    // empty string.
                    int indexStart = htmlSource.indexOf("AuthenticationReply");
                    if (indexStart < 0)
                    {
                        // malformed reply
                        success = false;
                    }
                    else
                    {          
                        // grab login response bit from the html source
                        int indexEnd = htmlSource.indexOf("AuthenticationReply", indexStart + "AuthenticationReply".length());
                        // without its closing marker the reply holds no message
                        String authReply = indexEnd < 0 ? "" : htmlSource.substring(indexStart - 1, indexEnd + 20);

                        // try to get the reply message
                        indexStart = authReply.indexOf("ReplyMessage");
                        if (indexStart < 0)
                        {
                            // malformed reply
                            success = false;
                        }
                        else
                        {
                            indexEnd = authReply.indexOf("ReplyMessage", indexStart + "ReplyMessage".length());
                            // Example: for <ReplyMessage>Authentication Success</ReplyMessage>,
                            // the start skips the 12-character name and its bracket, and indexEnd
                            // minus 2 stops just before the closing tag, giving Authentication
                            // Success.
                            serverMessage = indexEnd < 0 ? "" : authReply.substring(indexStart + "ReplyMessage".length() + 1, indexEnd - 2);
                            
                            if (!serverMessage.equalsIgnoreCase("Authentication Success"))
                            {
                                success = false;
                            }
                            else
                            {
                                success = true;
                                
                                // The impression is recorded once for each accepted login, before
                                // internet access is verified.
                                DatabaseHelper.getInstance(context).addImpression(Constants.auth_user, "AlwaysOn", false);
                                
                            }
                        }                                    
                    }

                    if (success)
                    {
                        // An accepted login is not yet treated as logged in; the probe decides
                        // that.
                        runAutomaticInternetConnectionTest();
                    }                        
                }
            }
        }.start();
    }
}
