// Stand-in for the Google Mobile Ads SDK class AdListener, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

/**
 * Receives the load result of a banner ad. Both methods do nothing unless overridden.
 */
public abstract class AdListener {

    // called when the ad has loaded
    public void onAdLoaded() {
    }

    // called when the ad could not be loaded
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
