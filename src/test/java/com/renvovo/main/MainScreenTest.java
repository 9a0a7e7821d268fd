/*
 * Robolectric tests that drive the main screen and check what it shows, what it starts and what it
 * stores. The screen is driven through its pack grid, dialogs, options menu, back key, lifecycle
 * and default preferences. Each test first calls open(), which sets the controller and activity
 * that the other helpers read. A test that changes preferences and calls open() again gets a fresh
 * activity that reads the new values. Work the screen schedules for later only runs when idle()
 * moves the main looper's clock on, so tests that need ads to be ready first wait 1100 ms.
 */
package com.renvovo.main;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by open() and replaced on each call; ctl drives later lifecycle steps such as pause,
     * resume and destroy.
     */
    private ActivityController<MainScreen> ctl;
    private MainScreen screen;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views and grid
        // adapter exist on return.
        ctl = Robolectric.buildActivity(MainScreen.class).setup();
        screen = ctl.get();
    }

    private static void idle(int ms) {
        // Runs every main-looper task due within ms; idle(0) runs only the tasks that are already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private GridView grid() {
        return screen.findViewById(R.id.pack_grid);
    }

    private View cell(int pos) {
        // Passing no convertView makes the adapter build a new cell on each call, reflecting the
        // current state.
        return grid().getAdapter().getView(pos, null, grid());
    }

    private void tap(int pos) {
        // Passes no view; the position and the id are both pos.
        grid().performItemClick(null, pos, pos);
    }

    private Intent started(int pack) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; if
        // nothing was started it returns null and this line throws.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlashcardActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check.
        assertEquals(pack, intent.getIntExtra("PACK_SOUND_NUMBER", -1));
        return intent;
    }

    private static AlertDialog prompt() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle(0) runs handler work posted by the button, such as closing the dialog.
        idle(0);
    }

    @Test
    public void packGridShowsNamesIconsAndLocksUnlessPremium() {
        open();
        String[] names = screen.getResources().getStringArray(R.array.pack_names);
        assertEquals(names.length, grid().getAdapter().getCount());
        // The loop indexes this array, so the test expects at most two packs.
        int[] icons = {R.drawable.mainscreenicon_d1, R.drawable.mainscreenicon_d2};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) cell(i).findViewById(R.id.pack_name)).getText().toString());
            ImageView icon = cell(i).findViewById(R.id.pack_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, cell(0).findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.lock_icon).getVisibility());

        // commit() writes at once, so the activity built by the next open() reads the flag.
        prefs().edit().putBoolean("premiumSubscription", true).commit();
        open();
        assertEquals(View.GONE, cell(1).findViewById(R.id.lock_icon).getVisibility());
    }

    @Test
    public void onlyFirstOpeningIsMutedAndShowsInterstitial() {
        open();
        // Waits so the interstitial has loaded before the first tap.
        idle(1100);
        Object ad = screen.interstitialAd;
        tap(0);
        assertTrue(started(0).getBooleanExtra("MUTE_MODE", false));
        // A different ad object means the shown interstitial was replaced; on the second opening
        // the object stays the same, so no ad was shown.
        assertNotSame(ad, screen.interstitialAd);

        ad = screen.interstitialAd;
        tap(0);
        // The default is true so that a missing extra fails.
        assertFalse(started(0).getBooleanExtra("MUTE_MODE", true));
        assertSame(ad, screen.interstitialAd);
    }

    @Test
    public void lockedPackOpensAfterRewardedAd() {
        open();
        tap(1);
        AlertDialog dialog = prompt();
        assertEquals(screen.getString(R.string.premium_prompt_title), shadowOf(dialog).getTitle().toString());
        assertEquals(screen.getString(R.string.premium_prompt_message), shadowOf(dialog).getMessage().toString());
        click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        tap(1);
        click(prompt(), BUTTON_POSITIVE);
        // Before the clock moves on, the rewarded ad is not ready, so an appcompat dialog with the
        // not-ready message appears instead.
        Dialog notReady = ShadowDialog.getLatestDialog();
        assertTrue(notReady instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(screen.getString(R.string.rewarded_not_ready),
                ((TextView) notReady.findViewById(android.R.id.message)).getText().toString());

        idle(1100);
        tap(1);
        click(prompt(), BUTTON_POSITIVE);
        // Watching the ad does not open the pack by itself; the next tap does, because the pack is
        // then unlocked.
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(1);
        started(1);
    }

    /**
     * Shared by both screens through their common DrawerActivity type. The first premium click
     * shows the prompt; after the rewarded ad, a second click shows the points-available message
     * instead.
     */
    private static void checkOptionsMenu(DrawerActivity activity) {
        idle(1100);
        shadowOf(activity).clickMenuItem(R.id.premium_item);
        assertEquals(activity.getString(R.string.premium_prompt_title), shadowOf(prompt()).getTitle().toString());
        click(prompt(), BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(R.id.premium_item);
        assertEquals(activity.getString(R.string.points_available_message), shadowOf(prompt()).getMessage().toString());

        shadowOf(activity).clickMenuItem(R.id.link_item);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.link_url), link.getDataString());
        shadowOf(activity).clickMenuItem(R.id.store_page_item);
        assertEquals(activity.getString(R.string.store_url_prefix) + "com.renvovo.main",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuOnBothScreens() {
        open();
        checkOptionsMenu(screen);
        Application app = RuntimeEnvironment.getApplication();
        // Makes bindService to SoundPlayerService return the binder of a real, set-up service, so
        // the flashcard screen can bind during setup.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoundPlayerService.class),
                Robolectric.setupService(SoundPlayerService.class).onBind(null));
        Intent intent = new Intent(app, FlashcardActivity.class)
                .putExtra("PACK_SOUND_NUMBER", 0).putExtra("MUTE_MODE", true);
        checkOptionsMenu(Robolectric.buildActivity(FlashcardActivity.class, intent).setup().get());
    }

    @Test
    public void backClosesDrawerThenLeaves() {
        open();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        screen.onBackPressed();
        // The drawer was opened without animation but closes with one, so 30 steps of 16 ms and
        // computeScroll (about 480 ms) let it finish closing.
        for (int i = 0; i < 30; i++) {
            idle(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
        // With the drawer closed, back finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingCountsALaunch() {
        // Seeded with 4; closing the screen must store 5.
        prefs().edit().putInt("LAUNCH_NUMBER", 4).commit();
        open();
        ctl.pause().stop().destroy();
        assertEquals(5, prefs().getInt("LAUNCH_NUMBER", 0));
    }

    @Test
    public void premiumFlagChangeOnResumeShowsRatingDialog() {
        open();
        assertNull(ShadowDialog.getLatestDialog());
        prefs().edit().putBoolean("premiumForever", true).commit();
        // The flag is set between pause and resume; on resume the screen clears it and shows the
        // rating dialog.
        ctl.pause().resume();
        assertFalse(prefs().getBoolean("premiumForever", true));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof ratingdialog.RatingDialog && rating.isShowing());
        ctl.pause().resume();
        // A second resume with the flag already cleared shows no further dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
