// Stand-in for the Google Mobile Ads SDK class RewardedAdLoadCallback, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Receives the load result of a rewarded ad. Both methods do nothing unless overridden.
 */
public abstract class RewardedAdLoadCallback {

    // called with the loaded ad
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    // called when the ad could not be loaded
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
