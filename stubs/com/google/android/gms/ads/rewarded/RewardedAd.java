// Stand-in for the Google Mobile Ads SDK class RewardedAd, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import android.app.Activity;
import android.content.Context;

/**
 * A full-screen rewarded ad. Loading always succeeds and showing grants the reward at once.
 */
public class RewardedAd {
    // the callback told about show events
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    /**
     * Loads a rewarded ad; the callback's onAdLoaded is called before this returns.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Shows the ad: the callback is told it was shown, the listener gets one reward, then the
     * callback is told the ad was dismissed.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (listener != null) {
            // The SDK grants the reward only after the user watches the ad.
            listener.onUserEarnedReward(new RewardItem(1, "point"));
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
