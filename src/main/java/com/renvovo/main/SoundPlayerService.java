/*
 * Bound service that plays one raw sound at a time. playSound resolves the pack's name array and
 * clamps the index, then loadSound releases any previous MediaPlayer before creating one for the
 * raw resource pack<p>s<s>. When a sound completes, the service sends an ordered wallpaper-update
 * broadcast carrying the next position, wrapped to 0 past the end. Clients reach the service
 * through LocalBinder, and isPlaying and stopPlayback both tolerate a null player.
 */
package com.renvovo.main;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

public class SoundPlayerService extends Service {
    /**
     * Set by playSound and reused by broadcastPosition, which only runs after a sound started
     * there.
     */
    private int soundsArrayId = 0;
    public static String wallpaperPositionKey = "WALLPAPER_POSITION";
    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;

    public class LocalBinder extends Binder {
        public SoundPlayerService getService() {
            return SoundPlayerService.this;
        }
    }

    static void onTrackFinished(SoundPlayerService soundPlayerService, int position) {
        soundPlayerService.broadcastPosition(position);
    }

    /**
     * With 5 names, finishing index 4 passes 5, which wraps to 0.
     */
    private void broadcastPosition(int position) {
        // Wrap around to the first sound after the last one.
        if (position >= getResources().getStringArray(this.soundsArrayId).length) {
            position = 0;
        }
        Intent intent = new Intent("com.remind4u2.office.workout.exercises.WALLPAPER_UPDATE_EVENT");
        intent.putExtra(wallpaperPositionKey, position);
        // Sent as an ordered broadcast, so receivers run by priority and one of them can abort it,
        // as FlashcardActivity's receiver does.
        sendOrderedBroadcast(intent, null);
    }

    private void loadSound(final int soundInt, int packInt, boolean continuous) {
        int identifier = getResources().getIdentifier("pack" + (packInt + 1) + "s" + (soundInt + 1), "raw", getPackageName());
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        // MediaPlayer.create returns null when the resource cannot be prepared, so player may stay
        // null; the code that follows checks for this.
        this.player = MediaPlayer.create(getApplicationContext(), identifier);
        if (this.player != null) {
            this.player.setLooping(false);
            this.player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finishedPlayer) {
                    SoundPlayerService.onTrackFinished(SoundPlayerService.this, soundInt + 1);
                }
            });
        }
    }

    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();
    }

    public void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may recreate the service after killing it.
        return START_STICKY;
    }

    /**
     * An index past the end is reset to 0: soundInt 7 with 5 names plays the first sound.
     */
    public void playSound(int soundInt, int packInt, boolean continuous) {
        this.soundsArrayId = getResources().getIdentifier("sounds_array" + (packInt + 1), "array", getPackageName());
        if (soundInt >= getResources().getStringArray(this.soundsArrayId).length) {
            soundInt = 0;
        }
        loadSound(soundInt, packInt, continuous);
        if (this.player != null) {
            this.player.start();
        }
    }
}
