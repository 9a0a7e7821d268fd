// Stand-in for the Google Mobile Ads SDK class AdView, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner ad view. It shows the word "Ad" centred on a light grey background.
 */
public class AdView extends TextView {
    // the listener told about load results
    private AdListener adListener;
    // the ad unit this banner belongs to
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Sets the banner size; the view's minimum width and height become the size's, in pixels.
     */
    public void setAdSize(AdSize adSize) {
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    /**
     * Loads an ad. Loading always succeeds, so the listener's onAdLoaded is called at once.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // The SDK loads asynchronously and may call onAdFailedToLoad instead.
            adListener.onAdLoaded();
        }
    }

    /**
     * Destroys the ad; the listener is dropped.
     */
    public void destroy() {
        adListener = null;
    }
}
