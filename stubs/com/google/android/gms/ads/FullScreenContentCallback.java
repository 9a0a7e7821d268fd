// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

/**
 * Receives the events of a full-screen ad. All methods do nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    // called when the ad is shown
    public void onAdShowedFullScreenContent() {
    }

    // called when the ad is closed
    public void onAdDismissedFullScreenContent() {
    }

    // called when the ad could not be shown
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    // called when an impression is recorded
    public void onAdImpression() {
    }

    // called when the ad is clicked
    public void onAdClicked() {
    }
}
