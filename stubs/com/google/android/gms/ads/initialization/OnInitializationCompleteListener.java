// Stand-in for the Google Mobile Ads SDK interface OnInitializationCompleteListener, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.initialization;

/**
 * Told when the SDK has finished initializing.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
