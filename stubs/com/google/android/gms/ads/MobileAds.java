// Stand-in for the Google Mobile Ads SDK class MobileAds, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import android.content.Context;

/**
 * Entry point of the Google Mobile Ads SDK.
 */
public final class MobileAds {
    // the configuration set last, or null if none was set
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /**
     * Initializes the SDK. Initialization completes at once, so the listener is called before
     * this returns.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK calls the listener later, once initialization has finished.
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Returns the configuration set last, or an empty one if none was set.
     */
    public static synchronized RequestConfiguration getRequestConfiguration() {
        if (requestConfiguration == null) {
            return new RequestConfiguration.Builder().build();
        }
        return requestConfiguration;
    }
}
