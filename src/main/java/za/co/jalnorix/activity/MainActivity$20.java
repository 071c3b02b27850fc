/*
 * Background usage lookup. It sends a SOAP 1.1 getUsage request for the stored user and parses the
 * ';'-separated result. It stores remaining data and contract expiry in the default shared
 * preferences, then notifies the UI listener on the main thread. It does nothing unless a user
 * name is set and the internet check has passed; network and parse errors are only printed.
 */
package za.co.jalnorix.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$20 extends Thread
{
  final MainActivity activity;

  MainActivity$20(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // When isInternetAvailable is false the call is skipped, so the result depends on an earlier
    // connection test having set that flag.
    if ((TextUtils.isEmpty(Constants.auth_user)) || (!Constants.isInternetAvailable))
      return;
    try
    {
      SoapObject request = new SoapObject(Constants.NAMESPACE, "getUsage");
      PropertyInfo usernameProperty = new PropertyInfo();
      usernameProperty.setName("username");
      usernameProperty.setValue(Constants.auth_user);
      usernameProperty.setNamespace(Constants.NAMESPACE);
      request.addProperty(usernameProperty);
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.setOutputSoapObject(request);
      HttpTransportSE transport = new HttpTransportSE("https://hotspot.example/Validation/payment.asmx?wsdl");
      transport.setUrl("https://hotspot.example/Validation/payment.asmx");
      // debug makes the transport keep the raw request and response text.
      transport.debug = true;
      transport.call(Constants.SOAP_ACTION + "getUsage", envelope);
      Object body = envelope.bodyIn;
      // Only a SoapObject body is read; a null body or any other type is ignored.
      if ((body != null) && ((body instanceof SoapObject)))
      {
        String usageResult = ((SoapObject)body).getPropertyAsString("getUsageResult");
        // an answer with fewer than two ';', such as an error text, holds no usage
        if (usageResult != null && usageResult.indexOf(';') != usageResult.lastIndexOf(';'))
        {
          // result is ';'-separated: the remaining data follows the first field, the expiry date is the last one
          String fields = usageResult.substring(1 + usageResult.indexOf(';'), usageResult.length());
          // For example, "A;500;x;END" gives fields "500;x;END", remaining data "500" and expiry
          // "END".
          String remainingData = fields.substring(0, fields.indexOf(';'));
          String contractExpire = fields.substring(1 + fields.lastIndexOf(';'), fields.length());
          // Both parts must be non-empty. For example, "A;;B" passes the ';' check but gives empty
          // remaining data, so nothing is saved.
          if ((!TextUtils.isEmpty(contractExpire)) && (!TextUtils.isEmpty(remainingData)))
          {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            editor.putString(Constants.PREF_ALWAYS_ON_REMAINING_DATA, remainingData);
            editor.putString(Constants.PREF_ALWAYS_ON_CONTRACT_EXPIRE, contractExpire);
            // apply updates the in-memory values at once and writes to disk later, so the listener
            // below already sees the new values.
            editor.apply();
            // The listener touches the UI, so it runs on the main thread. It is looked up at run
            // time and may be null by then.
            this.activity.runOnUiThread(new Runnable()
            {
              public void run()
              {
                if (activity.mAlwaysOnUIListener != null)
                  activity.mAlwaysOnUIListener.onGetUsage();
              }
            });
          }
        }
      }
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
    catch (XmlPullParserException xmlPullParserException)
    {
      xmlPullParserException.printStackTrace();
    }
  }
}
