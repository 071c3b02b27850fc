/*
 * Obtains or discards a push registration token in response to two intent actions and reports the
 * outcome through abstract success and failure callbacks that a subclass implements. Registration
 * reads the sender project id from manifest meta-data, asks GcmInstance for a token, and stores it
 * through GcmPrefs before notifying. It is skipped when GcmPrefs already holds a non-empty token.
 * Deregistration deletes the instance id and passes the previously stored token to its callback.
 */
package za.co.immedia.gcmconnector.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import unnamed.GcmInstance;
import za.co.immedia.gcmconnector.GcmPrefs;

public abstract class GCMRegistrationService extends IntentService {

    private static final String GCM_PROJECT_ID = "za.co.immedia.gcm.project_id";
    public static final String START_REGISTRATION_ACTION = "registration_action";
    public static final String START_DEREGISTRATION_ACTION = "START_DEREGISTRATION_ACTION";

    public GCMRegistrationService() {
        super("GCMRegistrationService");
    }

    /**
     * Throws IllegalStateException both when the package lookup fails and when the application has
     * no meta-data bundle; a bundle that lacks the key still yields null rather than throwing.
     */
    private String getProjectId() {
        PackageManager pm = getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData.getString(GCM_PROJECT_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application has not defined " + GCM_PROJECT_ID);
        }
        throw new IllegalStateException("Application has not defined " + GCM_PROJECT_ID);
    }


    private void handleDeRegistration() {
        GcmInstance instance = GcmInstance.getInstance(this);
        try {
            instance.deleteInstanceId();
            // The success callback receives the previous token from GcmPrefs; this method does not
            // itself clear the token that registration saved.
            onDeRegistrationSucceeded(GcmPrefs.getPreviousToken(this));
        } catch (IOException e) {
            e.printStackTrace();
            onDeRegistrationFailed();
        }
    }

    private void handleRegistration() {
        GcmInstance instance = GcmInstance.getInstance(this);
        try {
            String projectId = getProjectId();
            // Only IOException is caught here, so an IllegalStateException from getProjectId
            // propagates out of onHandleIntent without calling onRegistrationFailed.
            String token = instance.getToken(projectId);
            GcmPrefs.saveToken(this, token);
            onRegistrationSucceeded(token);
        } catch (IOException e) {
            e.printStackTrace();
            onRegistrationFailed();
        }
    }

    public abstract void onDeRegistrationFailed();

    public abstract void onDeRegistrationSucceeded(final String token);

    @Override
    protected void onHandleIntent(Intent intent) {
        // GcmPrefs is prepared before any branch reads or writes a token. Null intents, null
        // actions and unknown actions do nothing.
        GcmPrefs.prepare();
        if(intent != null) {
            String action = intent.getAction();
            if(action != null) {
                switch (action) {
                    case START_REGISTRATION_ACTION:
                        if(GcmPrefs.getToken(this).isEmpty()) {
                            handleRegistration();
                        }
                        break;
                    case START_DEREGISTRATION_ACTION:
                        handleDeRegistration();
                        break;
                }
            }
        }
    }

    public abstract void onRegistrationFailed();

    public abstract void onRegistrationSucceeded(final String token);
}
