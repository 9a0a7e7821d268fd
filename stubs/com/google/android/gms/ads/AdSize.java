// Stand-in for the Google Mobile Ads SDK class AdSize, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner ad, in density-independent pixels.
 */
public class AdSize {
    // the banner height is this share of the width, kept between the two limits below
    private static final float HEIGHT_RATIO = 0.15f;
    private static final int MIN_HEIGHT_DP = 50;
    private static final int MAX_HEIGHT_DP = 90;

    // the width in dp
    private final int width;
    // the height in dp
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns an adaptive banner size for the given width in dp. The height is 15% of the width,
     * clamped between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp = Math.round(widthDp * HEIGHT_RATIO);
        heightDp = Math.max(MIN_HEIGHT_DP, Math.min(MAX_HEIGHT_DP, heightDp));
        return new AdSize(widthDp, heightDp);
    }

    /**
     * Returns the width converted to pixels with the display density of the given context.
     */
    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the height converted to pixels with the display density of the given context.
     */
    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(height * density);
    }
}
