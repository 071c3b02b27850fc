/*
 * Collects device and build facts and turns them into the request headers that HttpUtil and
 * ImpressionsHelper add to each POST. Every getter queries TelephonyManager or Build again on each
 * call, and nothing is cached except the context.
 */
package za.co.jalnorix.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

import android.support.v4.util.Pair;

import za.co.jalnorix.BuildConfig;

public class DeviceDetail {
    public final static int OPERATOR_MTN = 65510;
    Context mContext;

    public DeviceDetail(Context context) {
        this.mContext = context;
    }

    public String getIMEI() {
        TelephonyManager mngr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }

    public String getNetworkOperator() {
        TelephonyManager mngr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getSimOperator();
    }


    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model name that starts with the manufacturer has that name stripped so it is not
        // doubled. For example, manufacturer "Foo" and model "Foo X1" give "X1". Upper-casing uses
        // Locale.US, so the result does not depend on the device locale.
        if (model.startsWith(manufacturer)) {
            return model.replace(manufacturer, "").trim().toUpperCase(Locale.US);
        }
        return model.trim().toUpperCase(Locale.US);
    }

    public String getDeviceSerialNumber() {
        return Build.SERIAL;
    }

    public ArrayList<Pair<String, String>> getHeaders() {
        ArrayList<Pair<String, String>> headers = new ArrayList<>();
        headers.add(new Pair<>("X-App-Version", BuildConfig.VERSION_NAME));
        headers.add(new Pair<>("X-Device-Model", getDeviceModel()));
        headers.add(new Pair<>("X-Device-Network", getNetworkOperator()));
        headers.add(new Pair<>("X-Device-Serial", getDeviceSerialNumber()));
        headers.add(new Pair<>("Authorization", String.format("Token token=%s", "YOUR_API_TOKEN")));
        // The IMEI header is added only when getDeviceId returns non-null. The other five headers
        // are always added.
        String imei = getIMEI();
        if (imei != null)
            headers.add(new Pair<>("X-Device-IMEI", imei));


        return headers;
    }
}
