// Stand-in for the Google Mobile Ads SDK class RewardItem, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.rewarded;

/**
 * The reward earned from a rewarded ad: an amount of some type.
 */
public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
