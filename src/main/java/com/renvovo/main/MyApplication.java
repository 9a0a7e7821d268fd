/*
 * Initializes the mobile ads SDK when the process starts, then creates the shared AdManager only
 * if neither premium flag is stored and the ad-free code check fails.
 */
package com.renvovo.main;

import helpers.AdFreeCheck;
import helpers.AdManager;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class MyApplication extends Application {
    private static AdManager adManager;

    private static void onAdsInitialized(InitializationStatus status) {
        // Nothing to do once the ads SDK is ready.
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, status -> onAdsInitialized(status));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean hasPremiumForever = preferences.getBoolean("premiumForever", false);
        boolean hasPremiumSubscription = preferences.getBoolean("premiumSubscription", false);
        boolean adFree = AdFreeCheck.isAdFree(getString(R.string.ad_free_code));
        // These are the same three conditions DrawerActivity.shouldHideAds checks, but here they
        // are checked once per process; when any of them holds, adManager stays null.
        if (hasPremiumForever || hasPremiumSubscription || adFree) {
            return;
        }
        adManager = new AdManager(this);
    }
}
