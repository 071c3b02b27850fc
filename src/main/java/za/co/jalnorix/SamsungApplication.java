/*
 * Starts the app. The constructor publishes a static instance for getContext. onCreate builds the
 * object graph from AppModule and opens the private preferences. It then loads settings from a raw
 * properties resource, and saved preferences, into the static fields of the imported alwayson
 * Constants class. A missing required URL ends settings loading with an exception that onCreate
 * logs, but saved preferences are still read.
 */
package za.co.jalnorix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import dagger.ObjectGraph;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import za.co.jalnorix.adapter.AppCategoriesAdapter;
import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.service.SyncService;
import za.co.jalnorix.util.Utilities;

public class SamsungApplication extends Application
{
	// Logging varibales
	public final static String logTag			= "AlwaysOn";
	
	// target application foreground
	public static boolean started			= false;

	// Preferences
	private SharedPreferences preferences;

	// Application context
	private static SamsungApplication instance;

	// Widget content tab type
    public static AppCategoriesAdapter.CategoryType categoryType = AppCategoriesAdapter.CategoryType.GRID;

    /**
     * Built in onCreate, and inject uses it, so calling inject before onCreate throws a
     * NullPointerException.
     */
    private ObjectGraph mGraph;

	public SamsungApplication()
	{
		// Set during construction, so getContext returns this object to any caller after the
		// application is created and returns null before that.
		instance = this;
	}

	// Capture application settings from property file
	private void getAppSettings() throws Exception 
	{
		// The stream is closed in the finally block even when load throws, and a load failure
		// propagates, so none of the settings below are read.
		InputStream in = getResources().openRawResource(R.raw.appconfig);

		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}

		// Device information
		Constants.PHONE_IMEI = getTelephonyDeviceId();
		// Constants here is the imported alwayson class, not the same-package one, because a
		// single-type import shadows types of the current package.
		Constants.PHONE_OS_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Constants.PHONE_PLATFORM = "Android "+android.os.Build.VERSION.RELEASE;
		Constants.PHONE_LANGUAGE = getDeviceLanguage();
		
		// Target URL
		String url = props.getProperty("target_url");
		// The value is stored before the check, so a missing target_url leaves targetUrl null. The
		// exception then skips every later key, so loginUrl, internetUrl, finderUrl and the
		// optional settings keep their previous values.
		Constants.targetUrl = url;
		// Null and empty values are both rejected: null becomes "", so a single length test covers
		// both cases.
		if(url == null) url = "";
		if(url.length() == 0)
			throw new Exception("Target URL is undefined");
		
		// Login URL
		url = props.getProperty("login_url");
		Constants.loginUrl = url;
		if(url == null) url = "";
		if(url.length() == 0)
			throw new Exception("Login URL is undefined");
		
		// Internet URL
		url = props.getProperty("internet_url");
		Constants.internetUrl = url;
		if(url == null) url = "";
		if(url.length() == 0)
			throw new Exception("Internet URL is undefined");
		
		// Finder URL
		url = props.getProperty("finder_url");
		Constants.finderUrl = url;
		if(url == null) url = "";
		if(url.length() == 0)
			throw new Exception("Finder URL is undefined");

		// Target access point
		url = props.getProperty("targetAP");
		// Optional keys override the field only when present; an absent key keeps the value
		// Constants already holds.
		if(url != null)
			Constants.targetAP = url;
		
		// Banned access point
		url = props.getProperty("bannedAP");
		if(url != null)
			Constants.bannedAP = url;
		
		// Splash wait time
		url = props.getProperty("splash");
		if(url != null) {
			try {
				// A non-numeric value such as "abc" is ignored, and splashDuration keeps its
				// previous value.
				Constants.splashDuration = Integer.parseInt(url);
			}
			catch(NumberFormatException nfe) {}
		}
	}
	
	// Application context
	public static Context getContext() {
	    return instance;
	}
	
	// Retrieve application preference settings
	public void getAppPreferences()
	{
		// The current Constants values act as defaults, so a key that was never saved leaves its
		// field unchanged. preferences must already be assigned, which onCreate does before
		// startApplication.
		Constants.auth_user = preferences.getString("auth_user", Constants.auth_user);
		Constants.auth_pass = preferences.getString("auth_pass", Constants.auth_pass);
		Constants.beenUsed = preferences.getBoolean("used", Constants.beenUsed);
	}
	
	// IMEI number from the device
	public String getTelephonyDeviceId()
	{
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;
		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// Android 10 and later keep the IMEI from apps
			imei = null;
		}
		
		return imei;
	}

	// Language from the device
	public String getDeviceLanguage()
	{
		// Returns the language name in the default display locale, for example "English" when the
		// default locale is US English.
		return Locale.getDefault().getDisplayLanguage();
	}

	// Mobile number from the device
	public String getDeviceMobile()
	{
		TelephonyManager tMgr = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}
	
	// IMEI number from the device
	public String getImei()
	{
		return getTelephonyDeviceId();
	}
	
	public void saveAppPreferences()
	{
		SharedPreferences.Editor ed = preferences.edit();

		// Authentication
		ed.putString("auth_user", Constants.auth_user);
		ed.putString("auth_pass", Constants.auth_pass);
		// Always stores true under "used", which getAppPreferences reads back into beenUsed on the
		// next start.
		ed.putBoolean("used", true);
		
		ed.apply();
	}

    protected List<AppModule> getModules() {
        // Because this method is protected, a subclass can supply different modules. AppModule is
        // handed the application context rather than this object.
        return Collections.singletonList(new AppModule(getApplicationContext()));
    }

    public void inject(Object object) {
        mGraph.inject(object);
    }
	
	// This is called when the overall application is started.
	@Override
	public void onCreate()
	{
		
		super.onCreate();

        // dagger injection
        mGraph = ObjectGraph.create(getModules().toArray());

		// Access shared preferences
		preferences = getSharedPreferences("wifimanprefs", Context.MODE_PRIVATE);
		
		// Start application
		try
		{
			startApplication();
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, so startup continues with whatever settings
			// were loaded before the failure.
			Log.e(logTag, "Unable to start application.");
			Log.d(logTag, e.toString());
		}

        if (Utilities.isWidgetActive(this)) {
            SyncService.startSyncFeatureItemService(this);
        }

        // flurry analytics
        FlurryAgent.setLogLevel(Log.ERROR);

	}


	// Retrieve application settings from the property file
	public void startApplication() throws Exception
	{
		// The finally block loads saved preferences even when a required URL is missing, and the
		// original exception still propagates to onCreate.
		try
		{
			// Capture phone and application information
			getAppSettings();
		}
		finally
		{
			// Retrieve preferences, also when a setting is missing
			getAppPreferences();
		}
	}
}
