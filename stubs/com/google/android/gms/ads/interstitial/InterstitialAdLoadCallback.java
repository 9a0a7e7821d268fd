// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Receives the load result of an interstitial ad. Both methods do nothing unless overridden.
 */
public abstract class InterstitialAdLoadCallback {

    // called with the loaded ad
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    // called when the ad could not be loaded
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
