/*
 * Holds values shared across the whole process. The final ones are result codes, alert types,
 * button keys, icon ids, preference keys and a date pattern. The non-final public statics hold
 * device and user details, login and connectivity flags, service addresses and the access-point
 * names that AccessPoint reads, and any code can overwrite them, so they act as global mutable
 * state. Their initial values are only defaults until something assigns them.
 */
package za.co.jalnorix.alwayson;

import java.util.ArrayList;

import za.co.jalnorix.R;

public class Constants {

    /**
     * Result codes; success is 0 and error is negative, so a caller can test for values below
     * zero.
     */
    public static final int PROGRESS_RESULT_SUCCESS = 0;
    public static final int PROGRESS_RESULT_ERROR = -1;
    public static final int PROGRESS_RESULT_NOTIFY = 100;

    public static String APP_LANGUAGE = "en";
    public static String APP_VERSION = "1.0.0.00";

    /**
     * These fields start as null or false until assigned elsewhere.
     */
    public static boolean beenUsed;
    public static String device_id;
    public static String imei;
    public static String serial;
    public static String mac;
    public static String model;
    public static String email;
    public static String mobile;
    public static String name;
    public static String surname;
    public static String auth_user;
    public static String auth_pass;

    public static String PHONE_LANGUAGE = "en";
    /**
     * Read once at class initialisation; System.getProperty returns null if the property is not
     * set.
     */
    public static final String PHONE_ENCODING = System.getProperty("file.encoding");
    public static String PHONE_PLATFORM = "Android";
    public static String PHONE_IMEI = "";
    public static String PHONE_OS_ID = "";
    public static String PHONE_OS_BUILD = "";

    public static String APP_ID = "not configured";
    public static String APP_TITLE = "HotspotNet Samsung";

    public static String targetAP = "HotspotNet";
    /**
     * A semicolon-separated list, split by AccessPoint.isTargetAp; any entry found in an SSID
     * rules that network out.
     */
    public static String bannedAP = "Secure";

    public static String baseUrl_Test = "https://hotspot.wifiprovider.example/SamsungValidationTest";
    public static String baseUrl = "https://hotspot.wifiprovider.example/SamsungValidation/";
    public static String targetUrl = "https://hotspot.wifiprovider.example/SamsungValidation/Verification.aspx";
    /**
     * Built once, when the class is initialised, from the test base address; changing baseUrl_Test
     * later does not update this string or the WSDL one.
     */
    public static String getUsageUrl = baseUrl_Test + "/payment.asmx";
    public static String getUsageUrl_WSDL = baseUrl_Test + "/payment.asmx?wsdl";
    public static String loginUrl = "https://gateway.wifiprovider.example/login";
    public static String internetUrl = "http://www.google.com";
    public static String finderUrl = "http://finder.wifiprovider.example";
    public static String purchaseDataUrl = "http://www.wifiprovider.example";
    public static String contactUrl = "https://hotspot.wifiprovider.example/SamsungValidation/ContactDetails.aspx";

    /**
     * Unlike the mutable baseUrl, this final base has no trailing slash, so paths appended to it
     * must start with one.
     */
    public static final String BASE_URL = "https://hotspot.wifiprovider.example/SamsungValidation";
    public static final String BASE_URL_TEST = "https://hotspot.wifiprovider.example/SamsungValidationTest";
    public static final String GET_USAGE_URL = "https://hotspot.wifiprovider.example/SamsungValidation/payment.asmx";
    public static final String GET_USAGE_URL_WSDL = "https://hotspot.wifiprovider.example/SamsungValidation/payment.asmx?wsdl";
    public static final String SOAP_ACTION = "http://tempuri.org/";
    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Status flags shared by reference across the app; nothing here synchronises them between
     * threads.
     */
    public static boolean logged_in = false;
    public static boolean isTargetApConnected = false;
    public static boolean isTargetApInRange = false;
    public static boolean isInternetAvailable = false;

    public static final String DEFAULT_COUNTRY = "US";
    public static final String DEFAULT_LANGUAGE = "en";

    public static final int ALERT_INFO = 0;
    public static final int ALERT_WARN = 1;
    public static final int ALERT_ERROR = 2;
    public static final int ALERT_EXIT = 3;
    public static final int ALERT_UPGRADE = 4;
    public static final int ALERT_CONFIRM = 5;
    public static final int ALERT_ASK = 6;

    /**
     * Button keys for alert dialogs, separate from the ALERT type codes above even though the
     * values overlap.
     */
    public static final int ALERT_KEY_YES = 1;
    public static final int ALERT_KEY_NO = 2;

    /**
     * All four alert icons use the same launcher drawable, so alert types cannot be told apart by
     * icon.
     */
    public static final int ALERT_ICON_INFO = R.drawable.ic_launcher;
    public static final int ALERT_ICON_WARN = R.drawable.ic_launcher;
    public static final int ALERT_ICON_ERROR = R.drawable.ic_launcher;
    public static final int ALERT_ICON_QUESTION = R.drawable.ic_launcher;
    public static final String PREF_ALWAYS_ON_REMAINING_DATA = "PREF_ALWAYS_ON_REMAINING_DATA";
    public static final String PREF_ALWAYS_ON_CONTRACT_EXPIRE = "PREF_ALWAYS_ON_CONTRACT_EXPIRE";
    /**
     * A SimpleDateFormat-style pattern: four-digit year, month and day, each zero-padded.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static int splashDuration = 3;

    /**
     * Starts as null until some code assigns a list.
     */
    public static ArrayList<String> LIST_ACCOUNTS;


}
