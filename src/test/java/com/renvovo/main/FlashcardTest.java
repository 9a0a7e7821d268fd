/*
 * Robolectric tests of the flashcard screen: a pack's names and pictures, previous and next with
 * wrapping, swipes, play and stop through the bound SoundPlayerService, playing by itself unless
 * muted, the sound list, the stored names toggle, end-of-sound broadcasts and back handling.
 * Before each test, host binds a real service and registers media info for four raw sounds. A
 * create listener keeps the newest player's shadow in player, which plays checks together with the
 * service's state. Touches go straight to each view's touch listener as built MotionEvents, and
 * idle moves the paused main looper on.
 */
package com.renvovo.main;

import static android.view.Gravity.START;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FlashcardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName cn = new ComponentName(app, SoundPlayerService.class);
    private SoundPlayerService service;
    private ShadowMediaPlayer player;
    private ActivityController<FlashcardActivity> ctl;

    @Before
    public void host() {
        service = Robolectric.setupService(SoundPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service.onBind(null));
        // MediaInfo(1000, 0) gives each of these four sources a length of 1000 ms and no preparing
        // delay. Each is keyed by its android.resource URI, so ShadowMediaPlayer can prepare and
        // finish it.
        for (int id : new int[] {R.raw.pack1s1, R.raw.pack1s2, R.raw.pack1s3, R.raw.pack2s1})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Overwritten by each new MediaPlayer, so tests set player to null to find out whether
        // another one was created.
        ShadowMediaPlayer.setCreateListener((mp, sh) -> player = sh);
    }

    private void open(Intent intent) {
        ctl = Robolectric.buildActivity(FlashcardActivity.class, intent).setup();
        // idle(0) runs the main-looper tasks that are already due.
        idle(0);
    }

    private void open(int pack, boolean mute) {
        // The pack index is 0-based, so pack 0 shows pack1 pictures and sounds. MUTE_MODE true
        // keeps the screen from playing by itself.
        open(new Intent(app, FlashcardActivity.class).putExtra("PACK_SOUND_NUMBER", pack).putExtra("MUTE_MODE", mute));
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View v(int id) {
        return ctl.get().findViewById(id);
    }

    private int bg(int id) {
        return shadowOf(v(id).getBackground()).getCreatedFromResId();
    }

    private void shows(String name, int pic) {
        assertEquals(name, ((TextView) v(R.id.sound_name)).getText().toString());
        assertEquals(pic, shadowOf(((ImageView) v(R.id.wallpaper_image)).getDrawable()).getCreatedFromResId());
    }

    private boolean plays(int raw) {
        // True only when the newest player holds that raw resource and the service reports that it
        // is playing.
        return player != null && player.getSourceResId() == raw && service.isPlaying();
    }

    // Touch on a view's listener: a press held (one x), a tap (two) or a fling (three).
    private void touch(int id, float... xs) {
        long t = SystemClock.uptimeMillis();
        // Events are 20 ms apart at y 300. touch(id, 600, 400, 200) sends DOWN at x 600, MOVE at
        // 400 after 20 ms and UP at 200 after 40 ms, a leftward fling. One x sends only DOWN.
        for (int i = 0; i < xs.length; i++)
            shadowOf(v(id)).getOnTouchListener().onTouch(v(id), obtain(t, t + 20 * i,
                    i == 0 ? ACTION_DOWN : i == xs.length - 1 ? ACTION_UP : ACTION_MOVE, xs[i], 300, 0));
    }

    @Test
    public void opensPackFromMainScreen() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        GridView grid = main.findViewById(R.id.pack_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashcardActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        shows("Cat", R.drawable.pack1d1);
        assertEquals(View.VISIBLE, v(R.id.sound_name).getVisibility());
        open(1, true);
        shows("Drum", R.drawable.pack2d1);
    }

    @Test
    public void nextAndPreviousWrapAndFollowSwipes() {
        open(0, true);
        // Pack 0 has three sounds: previous from Cat wraps to Cow, and next from Cow wraps to Cat.
        v(R.id.prev_button).performClick();
        shows("Cow", R.drawable.pack1d3);
        v(R.id.next_button).performClick();
        shows("Cat", R.drawable.pack1d1);
        // A leftward fling on either view moves forward (Cat, Dog, Cow). The two rightward flings
        // then step back through Dog to Cat.
        touch(R.id.root_layout, 600, 400, 200);
        shows("Dog", R.drawable.pack1d2);
        touch(R.id.wallpaper_image, 600, 400, 200);
        shows("Cow", R.drawable.pack1d3);
        touch(R.id.wallpaper_image, 200, 400, 600);
        touch(R.id.root_layout, 200, 400, 600);
        shows("Cat", R.drawable.pack1d1);
    }

    @Test
    public void playStartsStopsAndNeedsTheService() {
        open(0, true);
        v(R.id.play_button).performClick();
        assertTrue(plays(R.raw.pack1s1));
        // The background is cleared first, so the btn_play check proves that the stop click set
        // it.
        v(R.id.play_button).setBackground(null);
        v(R.id.play_button).performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.btn_play, bg(R.id.play_button));
        // With the service unbindable, a click creates no player at all.
        shadowOf(app).declareComponentUnbindable(cn);
        player = null;
        open(0, true);
        v(R.id.play_button).performClick();
        assertNull(player);
    }

    @Test
    public void playsByItselfUnlessMute() {
        open(1, false);
        // Unmuted, playback starts on its own after more than 500 ms and by 700 ms. Muted, nothing
        // plays within 2000 ms.
        idle(500);
        assertNull(player);
        idle(200);
        assertTrue(plays(R.raw.pack2s1));
        service.stopPlayback();
        player = null;
        open(0, true);
        idle(2000);
        assertNull(player);
    }

    @Test
    public void listJumpsAndPlaysAndPictureTapPlays() {
        open(0, true);
        v(R.id.sound_list_button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, d.getListView().getCheckedItemPosition());
        // Picking item 2 jumps to Cow and plays it; the list first shows the current sound as
        // checked.
        shadowOf(d).clickOnItem(2);
        shows("Cow", R.drawable.pack1d3);
        assertTrue(plays(R.raw.pack1s3));
        // A tap on the picture while playing stops the sound, and the next tap plays it again. A
        // press held for 1000 ms reopens the list with the current position checked.
        touch(R.id.wallpaper_image, 300, 300);
        assertFalse(service.isPlaying());
        idle(500);
        touch(R.id.wallpaper_image, 300, 300);
        assertTrue(plays(R.raw.pack1s3));
        idle(500);
        touch(R.id.wallpaper_image, 300);
        idle(1000);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(2, d.getListView().getCheckedItemPosition());
    }

    @Test
    public void textToggleIsStoredAndReadBack() {
        open(0, true);
        v(R.id.text_toggle_button).performClick();
        assertEquals(View.GONE, v(R.id.sound_name).getVisibility());
        assertEquals(R.drawable.btn_text_off, bg(R.id.text_toggle_button));
        assertEquals("Names hidden", ShadowToast.getTextOfLatestToast());
        ctl.pause().stop().destroy();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        // Expected stored values: hiding leaves IS_REPEAT true. The test clears it, and the
        // reopened screen still starts with names hidden. After the names are shown, TEXT_ON is
        // true and IS_REPEAT false.
        assertTrue(p.getBoolean("IS_REPEAT", false));
        p.edit().putBoolean("IS_REPEAT", false).commit();
        open(0, true);
        assertEquals(View.GONE, v(R.id.sound_name).getVisibility());
        v(R.id.text_toggle_button).performClick();
        assertEquals(View.VISIBLE, v(R.id.sound_name).getVisibility());
        assertEquals(R.drawable.btn_text_on, bg(R.id.text_toggle_button));
        assertEquals("Names shown", ShadowToast.getTextOfLatestToast());
        ctl.pause().stop().destroy();
        assertTrue(p.getBoolean("TEXT_ON", false));
        assertFalse(p.getBoolean("IS_REPEAT", true));
    }

    @Test
    public void soundEndSendsNextPositionWrappingAndResetsPlay() {
        open(0, true);
        v(R.id.play_button).performClick();
        // 1100 ms passes the 1000 ms sound, so its completion sends a wallpaper update with the
        // next position, 0 + 1 = 1.
        idle(1100);
        Intent i = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue(i.getAction().endsWith(".WALLPAPER_UPDATE_EVENT"));
        assertEquals(1, i.getIntExtra(SoundPlayerService.wallpaperPositionKey, -1));
        // Previous from 0 wraps to 2. When that sound ends, the position sent wraps to 0, and the
        // play button goes back to btn_play.
        v(R.id.prev_button).performClick();
        v(R.id.play_button).setBackground(null);
        idle(1100);
        i = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(0, i.getIntExtra(SoundPlayerService.wallpaperPositionKey, -1));
        assertEquals(R.drawable.btn_play, bg(R.id.play_button));
    }

    @Test
    public void backClosesDrawerThenLeavesStopsAndUnbinds() {
        open(0, true);
        v(R.id.play_button).performClick();
        DrawerLayout drawer = (DrawerLayout) v(R.id.drawer_layout);
        drawer.openDrawer(START, false);
        ctl.get().onBackPressed();
        // The idle runs in the update step, so the drawer gets 40 frames of 16 ms to finish
        // closing.
        for (int i = 0; i < 40; i++, idle(16))
            drawer.computeScroll();
        assertFalse(drawer.isDrawerOpen(START));
        // The first back only closes the drawer and the second one finishes the screen. Destroying
        // the screen stops playback and unbinds its one connection.
        assertFalse(ctl.get().isFinishing());
        ctl.get().onBackPressed();
        assertTrue(ctl.get().isFinishing());
        ctl.pause().stop().destroy();
        assertFalse(service.isPlaying());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
