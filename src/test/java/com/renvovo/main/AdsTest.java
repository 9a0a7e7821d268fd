/*
 * Robolectric tests of the ad behaviour of the main and flashcard screens: the delayed ad setup,
 * banner, interstitial and rewarded ads, consent, premium users and the return to the foreground.
 * The main looper is paused, so idle moves time forward to reach delayed work. Log lines under the
 * DEMOAPP_ADS tag are counted to tell whether a banner loaded or an interstitial showed. Each
 * screen is built after resetting the MobileAds request configuration, so the test-device list
 * starts empty and its filling marks that a screen's delayed setup ran.
 */
package com.renvovo.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    private static final String SHOWN = "Admob interstitial was shown.", BANNER = "AdMob banner onAdLoaded";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainScreen> controller;

    /**
     * Runs every main-looper task due within the next ms milliseconds, so delayed ad work happens
     * without real waiting.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns a count rather than a flag, so a second banner load or a repeated interstitial shows
     * up as 2.
     */
    private static long logs(String msg) {
        return ShadowLog.getLogsForTag("DEMOAPP_ADS").stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static List<String> testDevices() {
        return MobileAds.getRequestConfiguration().getTestDeviceIds();
    }

    /**
     * 1100 ms passes the one-second setup delay with 100 ms to spare, so the returned screen
     * already has its ads.
     */
    private MainScreen openMain() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        idle(1100);
        return controller.get();
    }

    /**
     * FlashcardActivity binds SoundPlayerService, so bindService is first wired to a real
     * service's binder. The click makes the main screen start an intent, which
     * getNextStartedActivity takes to build the flashcard screen.
     */
    private FlashcardActivity openPack(MainScreen main, int position) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundPlayerService.class),
                Robolectric.setupService(SoundPlayerService.class).onBind(null));
        ((GridView) main.findViewById(R.id.pack_grid)).performItemClick(null, position, position);
        return Robolectric.buildActivity(FlashcardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mainScreenInitialisesAdsAndLoadsBannerAfterOneSecond() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen main = controller.get();
        // The split waits check both sides of the delay: at 900 ms nothing is set up, and at 900 +
        // 200 = 1100 ms the banner and seven test devices exist.
        idle(900);
        assertNull(main.bannerAd);
        assertTrue(testDevices().isEmpty());
        idle(200);
        assertEquals(7, testDevices().size());
        assertTrue(testDevices().contains("TEST-DEVICE-5"));
        assertSame(main.bannerAd, ((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0));
        assertEquals(View.VISIBLE, main.bannerAd.getVisibility());
        // At the xhdpi qualifier (density 2), 108 pixels is 54 dp.
        assertEquals(108, main.bannerAd.getMinimumHeight());
        assertEquals(1, logs(BANNER));
        assertNotNull(main.interstitialAd);
        main.showRewardedAd();
        assertEquals(1, main.rewardPoints);
        controller.pause().resume();
        assertEquals(2, logs(BANNER));
    }

    @Test
    public void flashcardScreenReservesBannerHeightAndLeavesLibraryAlone() {
        MainScreen main = openMain();
        // Resetting again after openMain empties the test-device list. If it is still empty 1100
        // ms after the flashcard screen opens, that screen did not run the setup itself, though it
        // still reserves the banner height.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        FlashcardActivity card = openPack(main, 0);
        assertEquals(108, card.findViewById(R.id.ad_container).getLayoutParams().height);
        idle(1100);
        assertTrue(testDevices().isEmpty());
    }

    @Test
    public void consentIsRequestedOnEveryScreensCreation() {
        MainScreen main = openMain();
        assertTrue(UserMessagingPlatform.getConsentInformation(app).canRequestAds());
        assertEquals(1, logs("OnConsentFormDismissedListener"));
        assertNotNull(main.bannerAd);
        openPack(main, 0);
        // The consent log counts once per screen creation, so opening the flashcard screen raises
        // it to 2.
        assertEquals(2, logs("OnConsentFormDismissedListener"));
    }

    @Test
    public void interstitialIsShownOncePerLoadAndReloadedAfterDismissal() {
        MainScreen main = openMain();
        Object first = main.interstitialAd;
        ((GridView) main.findViewById(R.id.pack_grid)).performItemClick(null, 0, 0);
        assertEquals(1, logs(SHOWN));
        assertNotNull(main.interstitialAd);
        assertNotSame(first, main.interstitialAd);
    }

    @Test
    public void premiumUsersSeeNoAds() throws Exception {
        Field manager = MyApplication.class.getDeclaredField("adManager");
        manager.setAccessible(true);
        for (String key : new String[]{"premiumForever", "premiumSubscription"}) {
            // adManager is static, so the receiver is null. Clearing it before onCreate lets the
            // next assertion see whether onCreate made a new manager under this premium flag.
            manager.set(null, null);
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
            app.onCreate();
            assertNull(key, manager.get(null));
            MainScreen main = openMain();
            assertNull(main.bannerAd);
            assertNull(main.interstitialAd);
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_container)).getChildCount());
            GridView grid = main.findViewById(R.id.pack_grid);
            assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lock_icon).getVisibility());
        }
        MainScreen main = openMain();
        // Sets the flag on a live screen: after a pause and resume the banner is INVISIBLE,
        // keeping its space, and showInterstitial logs nothing.
        main.hasPremiumSubscription = true;
        controller.pause().resume();
        assertEquals(View.INVISIBLE, main.bannerAd.getVisibility());
        main.showInterstitial();
        assertEquals(0, logs(SHOWN));
    }

    @Test
    public void interstitialIsShownOnReturnToForegroundOnly() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        // Only create runs here, and the idle lets the delayed setup load an interstitial before
        // the first start.
        controller = Robolectric.buildActivity(MainScreen.class).create();
        idle(1100);
        // Trace through AdManager.onActivityStarted: the first start finds startedCount 0 but
        // firstStartDone false, so nothing shows and the count becomes 1. The stop brings the
        // count back to 0 with no configuration change. The restart then finds 0 and
        // firstStartDone true, so it shows exactly one interstitial.
        controller.start().resume();
        assertEquals(0, logs(SHOWN));
        controller.pause().stop();
        controller.restart().start().resume();
        assertEquals(1, logs(SHOWN));
    }
}
