package com.renvovo.main;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;

import com.google.android.gms.ads.initialization.InitializationStatus;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

import settings.AdSettings;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// base activity that loads and shows banner, interstitial and rewarded ads
public abstract class BaseAdActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    /**
     * The tag which will appear in the logs.
     */
    private static String logTag = "DEMOAPP_ADS";

    // the container that holds the ad
    private RelativeLayout adContainer;
    // the google banner ad
    protected AdView bannerAd;
    // the google rewarded ad
    private RewardedAd rewardedAd;
    // the google interstitial ad
    protected InterstitialAd interstitialAd;
    // enables initializing the mobile ads library
    protected boolean adsEnabled = false;
    // the handler that will be used to delay various tasks
    protected Handler handler = new Handler();
    // the google ad request, used to load all ads
    private AdRequest adRequest;
    // determines whether the rewarded ad has been requested
    protected boolean rewardedRequested = false;
    // the rewards the user will get (unless they cancel the rewarded ad)
    protected int rewardPoints = 0;
    // counts how many times the rewarded ad has been shown
    protected int rewardedShowCount = 0;
    /**
     * Guards initializeMobileAds so the library is initialized and configured at most once per
     * activity instance, even if the method is called again.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    private Runnable initRunnable;

    /**
     * Returns whether or not the ads should be hidden.
     *
     * @return true if the ads should be hidden, otherwise false is returned
     */
    public abstract boolean shouldHideAds();

    /**
     * Loads a new interstitial ad.
     */
    public void loadInterstitialAd() {
        // Each call starts a fresh load; the result replaces interstitialAd only once the load
        // callback fires.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                Log.d(logTag, "AdMob interstitial onAdLoaded");
                // The callback is attached to the new ad only, so every loaded interstitial gets
                // its own set of handlers.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference as soon as the ad shows means showInterstitial
                        // cannot show the same ad twice, even before dismissal.
                        interstitialAd = null;
                        Log.d(logTag, "Admob interstitial was shown.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(logTag, "AdMob interstitial was dismissed.");
                        interstitialAd = null;
                        // A replacement is loaded only after dismissal, so at most one
                        // interstitial load follows each shown ad, and none once ads become
                        // hidden.
                        if (!shouldHideAds())
                            loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The reference is left as it was here, so the same ad object may be
                        // offered again by the next showInterstitial call.
                        Log.d(logTag, "AdMob interstitial failed to show.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.d(logTag, "Admob interstitial onAdFailedToLoad, error = " + adError.getCode());
                // After a failed load no ad is kept, and no retry is scheduled; a new interstitial
                // is requested only after a later dismissal or another loadAds call.
                interstitialAd = null;
            }
        });
    }

    /**
     * Creates a new `AdRequest` object and stores it in the "adRequest" field. If "shouldHideAds"
     * returns false, a banner ad and an interstitial ad is loaded; otherwise, no ads are loaded.
     */
    protected void loadAds() {
        // The request is built before any load because the banner, interstitial, rewarded and
        // onResume reloads all reuse this same object.
        adRequest = new AdRequest.Builder().build();

        if (!shouldHideAds()) {
            loadBannerAd();
            loadInterstitialAd();             // Preloading the interstitial ad
            // The rewarded ad is requested only when its setting string differs from
            // AdSettings.REWARDED_OFF; rewardedRequested records that this happened.
            if (!AdSettings.REWARDED_OFF.equals(getString(R.string.rewarded_setting))) {
                rewardedRequested = true;
                loadRewardedAd();
            }
        }
    }

    /**
     * Runs from the delayed runnable posted in onCreate, so ads load about 1000 ms after creation.
     */
    private void initializeAds() {
        // Library setup comes first so its request configuration is in place before loadAds issues
        // requests.
        initializeMobileAds();
        loadAds();
    }

    public abstract void setupLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setupLayout so the layout is inflated with the final
        // window flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initialize the layout
        setupLayout();

        // find the banner container and adjust its height
        adContainer = findViewById(R.id.ad_container);
        // This needs adContainer, so it must follow the findViewById call, which in turn needs
        // setupLayout to have set the content view.
        adjustBannerHeight();

        // need to ask for consent before loading any ads
        requestConsentInfo();

        // the initialization will happen 1 second after the app opens
        initRunnable = () -> initializeAds();
        // The runnable is kept in a field so onDestroy can remove it if the activity ends within
        // the first second.
        handler.postDelayed(initRunnable, 1000);
    }

    // Called when leaving the activity
    @Override
    public void onPause() {
        super.onPause();
    }

    // Called when returning to the activity
    @Override
    public void onResume() {
        super.onResume();

        // bannerAd is null until the delayed initialization runs, so a resume before then skips
        // the reload.
        if (bannerAd != null) {
            if (!shouldHideAds()) {
                bannerAd.loadAd(adRequest);
            }
        }

        // Runs on every resume so a banner becomes invisible once shouldHideAds starts returning
        // true.
        hideBannerIfAdFree();
    }

    // Called before the activity is destroyed
    @Override
    public void onDestroy() {
        // removing initialization runnable to prevent leak
        handler.removeCallbacks(initRunnable);

        // Destroy the AdView.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Initializes the Google mobile ad library.
     * Also registers a list of test device IDs for the AdMob test ads.
     */
    protected void initializeMobileAds() {
        Log.d(logTag, "inside initializeAdLibs");
        // With adsEnabled false the library is never initialized here, though loadAds still runs
        // afterwards.
        if (!adsEnabled) {
            // do not initialize mobile ads
            return;
        }

        Log.d(logTag, "START initializeAdLibs");

        // getAndSet both checks and marks in one step; the first caller proceeds and every later
        // caller returns.
        if (adsInitialized.getAndSet(true)) {
            return;
        }

        // initialize the mobile ads
        MobileAds.initialize(this, initializationStatus -> onMobileAdsInitialized(initializationStatus));

        // Requests from any listed device are served as test ads.
        List<String> testDeviceIds = Arrays.asList(getString(R.string.test_device_id_1),
                getString(R.string.test_device_id_2),
                getString(R.string.test_device_id_4),
                getString(R.string.test_device_id_3),
                getString(R.string.test_device_id_5),
                "52695CAA3645E7DC4F701946332AC210",
                "B3EEABB8EE11C2BE770B684D95219ECB");
        // all ads on these devices will be tests
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Applied after initialize was called; the configuration covers the ad requests made
        // afterwards.
        MobileAds.setRequestConfiguration(configuration);
    }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        // this method will be called once mobile ads have been initialized
    }

    /**
     * Computes an adaptive banner size from the screen width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Example: 1080 px wide at density 2.75 gives (int)(1080 / 2.75) = 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Create the banner ad view.
    private void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        // The view is added to the container before loading so the ad has a place to render when
        // it arrives.
        adContainer.addView(bannerAd);
        // Visibility is set from shouldHideAds at creation; loadBannerAd is called only from
        // loadAds when it is false, so here it is visible.
        bannerAd.setVisibility(shouldHideAds() ? View.INVISIBLE : View.VISIBLE);

        bannerAd.setAdListener(bannerListener);

        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d(getLogTag(), "AdMob banner onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
            Log.d(getLogTag(),
                    "AdMob banner onAdFailedToLoad, errorCode = " + loadError);
        }
    };

    private static String getLogTag() {
        return logTag;
    }

    /**
     * Like the interstitial, a loaded rewarded ad replaces rewardedAd only in the load callback.
     */
    private void loadRewardedAd() {
        RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d(getLogTag(), "Rewarded Ad was loaded.");
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(getLogTag(), "Rewarded Ad showed fullscreen content.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so the ad is not shown a second time.
                                Log.d(getLogTag(), "Rewarded Ad dismissed fullscreen content.");
                                // Dismissal clears the reference but no new rewarded ad is loaded
                                // here.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d(getLogTag(), "Rewarded Ad recorded an impression.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(getLogTag(), "Rewarded Ad failed to show fullscreen content.");
                                // Unlike the interstitial, a failed show also discards the ad, so
                                // showRewardedAd reports it as not ready.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdClicked() {
                                Log.d(getLogTag(), "Rewarded Ad was clicked.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                        Log.d(getLogTag(), loadError.toString());
                        rewardedAd = null;
                    }
                });
    }

    // ########## Consent handling ##########

    // Requests the consent information before any ads are loaded
    public void requestConsentInfo() {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("6093235D9373DD5ADFE54501B6BD85B1").build();

        // The debug settings built above are not attached, so the consent request uses the real
        // device geography.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                // pass no debug settings
                .build();

        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Success leads to the consent form step; failure is only logged and ad loading is not
        // blocked by either outcome.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> handleConsentForm(consentInformation),
                formError -> onConsentInfoUpdateFailure(formError));
    }

    private static void onConsentInfoUpdateFailure(FormError formError) {
        Log.d(logTag,
                "OnConsentInfoUpdateFailureListener = " + String.
                        format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    private void handleConsentForm(@NonNull ConsentInformation consentInformation) {
        Log.d(logTag, "OnConsentFormDismissedListener");
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                formError -> onConsentFormDismissed(consentInformation, formError));
    }

    private static void onConsentFormDismissed(ConsentInformation consentInformation,
                                               final FormError formError) {
        if (formError != null) {
            Log.d(logTag, "OnConsentFormDismissedListener = " +
                    String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        // Ad loading does not depend on this result; it is only logged.
        if (consentInformation.canRequestAds()) {
            Log.d(logTag, "consentInformation.canRequestAds() = true");
        }
    }

    /**
     * Displays the pre-loaded interstitial ad
     */
    public void showInterstitial() {
        // Checked first so no interstitial is shown once ads are hidden, even if one is still
        // loaded.
        if (shouldHideAds()) {
            // showing interstitial when shouldHideAds = true, returning
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    protected void showRewardedAd() {
        if (rewardedAd != null) {
            // The activity is its own reward listener, so onUserEarnedReward is called when the
            // reward is granted.
            rewardedAd.show(this, this);
            // Counts show attempts, including ones that later fail to show fullscreen content.
            rewardedShowCount++;
        } else {
            // Without a loaded ad the user sees a dialog instead of a silent no-op.
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(R.string.rewarded_not_ready)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
            Log.d(logTag, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Sets the banner container height to the adaptive banner height when ads are not enabled.
     */
    protected void adjustBannerHeight() {
        if (!adsEnabled) {
            // getAdSize reads the current display, so the reserved height matches the adaptive
            // banner for this width.
            adContainer.getLayoutParams().height = getAdSize().getHeightInPixels(this);
            adContainer.requestLayout();

            Log.d(logTag, "SMART_BANNER height = " + getAdSize().getHeightInPixels(this));
        }
    }

    protected void hideBannerIfAdFree() {
        if (shouldHideAds() && bannerAd != null) {
            bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Every earned reward adds exactly one point, whatever amount the RewardItem carries.
        rewardPoints++;

        Log.d(logTag, "onUserEarnedReward: +1 POINT");
    }
}
