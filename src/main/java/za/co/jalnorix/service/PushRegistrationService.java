/*
 * Thin starter for GCMRegistrationService: the two static methods start the service with the base
 * class's registration or de-registration action, and the four callbacks only log the outcome. The
 * token value is never written to the log.
 */
package za.co.jalnorix.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import za.co.immedia.gcmconnector.GcmPrefs;

import za.co.immedia.gcmconnector.service.GCMRegistrationService;

/**
 * Registers the device for push messages and de-registers it. The base class keeps the token in
 * the default preferences under push_token (GcmPrefs), where ImpressionsHelper reads it and sends
 * it with the impressions.
 */
public class PushRegistrationService extends GCMRegistrationService {
    private static final String TAG = "PushRegistrationService";

    public static void startDeviceRegistration(Context context) {
        Intent intent = new Intent(context, PushRegistrationService.class);
        // The action selects which flow the base service runs for this intent.
        intent.setAction(START_REGISTRATION_ACTION);
        context.startService(intent);
    }

    /**
     * The stored token is cleared first: the impressions stop carrying it, a later registration
     * finds no token and registers again, and the de-registration gets the cleared token as the
     * previous one.
     */
    public static void startDeviceDeRegistration(Context context) {
        // Runs synchronously on the caller's thread, before the service is even started.
        GcmPrefs.saveToken(context, "");
        Intent intent = new Intent(context, PushRegistrationService.class);
        intent.setAction(START_DEREGISTRATION_ACTION);
        context.startService(intent);
    }

    @Override
    public void onRegistrationSucceeded(String token) {
        // The token is not written to the log.
        Log.d(TAG, "Registered for push messages");
    }

    @Override
    public void onRegistrationFailed() {
        // Failures are only logged; nothing here retries.
        Log.w(TAG, "Push registration failed");
    }

    @Override
    public void onDeRegistrationSucceeded(String token) {
        Log.d(TAG, "De-registered from push messages");
    }

    @Override
    public void onDeRegistrationFailed() {
        Log.w(TAG, "Push de-registration failed");
    }
}
