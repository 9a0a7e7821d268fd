// Stand-in for the consent (UMP) SDK class UserMessagingPlatform, used because the SDK is not served from Maven Central.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the consent SDK.
 */
public final class UserMessagingPlatform {
    // the application the consent information belongs to
    private static Context application;
    // the consent information of that application
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /**
     * Returns the consent information; there is one per application.
     */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (consentInformation == null || application != app) {
            application = app;
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * Loads and shows the consent form if one is required. No form is required in this stand-in,
     * so the listener is called at once with no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
