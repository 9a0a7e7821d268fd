/*
 * Steps through the sounds of one pack. The pack comes from the launching intent, the names from
 * the string array sounds_array<pack+1>, the pictures from drawables named pack<p>d<s>, and the
 * audio from SoundPlayerService, which onCreate binds. Next, previous, swipe and list-dialog
 * choices all update soundIndex, the name view and the picture together, then ask the service to
 * play if it is bound. Every path to the service checks serviceBound, because the binding
 * completes asynchronously. When the service finishes a sound, it sends an ordered broadcast that
 * wallpaperReceiver consumes to reset the play icon. The repeat and text settings are read from
 * preferences in onCreate and written back in onDestroy.
 */
package com.renvovo.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Calendar;
import java.util.Random;

/**
 * Flashcard screen: shows one sound of the chosen pack at a time, with its name and a matching
 * picture, and plays it through a bound SoundPlayerService.
 */
public final class FlashcardActivity extends DrawerActivity {

    /**
     * Preference keys written in onDestroy; REPEAT_KEY and TEXT_ON_KEY are read back in onCreate.
     */
    public static String SOUND_POSITION_KEY = "SOUND_POSITION";
    public static String REPEAT_KEY = "IS_REPEAT";
    public static String TEXT_ON_KEY = "TEXT_ON";

    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton packButton;
    private ImageButton textToggleButton;
    private TextView soundNameView;
    private ImageView wallpaperView;
    private ConstraintLayout rootLayout;
    private Animation rotateAnimation;

    /**
     * Set only in onServiceConnected and null until then, which is why callers test serviceBound
     * first.
     */
    private SoundPlayerService soundService;
    private boolean serviceBound = false;
    private IntentFilter noisyFilter;
    private IntentFilter updateFilter;

    private boolean repeatEnabled = true;
    private boolean soundEnabled = true;
    /**
     * Starts as false, but onCreate reads it with a default of true, so a first launch shows the
     * sound name.
     */
    private boolean textOn = false;

    /**
     * Zero-based position in the current pack's sound array; names and resource numbers use
     * soundIndex + 1.
     */
    private int soundIndex = 0;
    private int packIndex = 0;
    /**
     * Resource id of the current pack's name array. It is 0 until onCreate resolves it, and every
     * getStringArray call on it depends on that.
     */
    private int soundsArrayId = 0;
    /**
     * Taken from the intent; when true, onCreate skips the automatic start of playback.
     */
    boolean muteMode = false;
    /**
     * Counts forward steps only. The interstitial fires when the count reaches exactly 10, and the
     * counter is never reset, so it fires at most once per activity instance.
     */
    private int interstitialCounter = 0;
    private String currentSoundName = "";

    private Calendar calendar = Calendar.getInstance();


    /**
     * Receives the ordered wallpaper-update broadcast that SoundPlayerService sends when a sound
     * finishes, and resets the play icon when extras are present. abortBroadcast runs on every
     * delivery, so lower-priority receivers of the same ordered broadcast never get it.
     */
    private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver () {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.remind4u2.office.workout.exercises.WALLPAPER_UPDATE_EVENT") && intent.getExtras() != null) {
                playButton.setBackgroundResource(R.drawable.btn_play);
            }
            abortBroadcast();
        }

    };

    @Override
    public void setupLayout() {
        Log.d("ZDNPLX ", "FlashcardActivity setCustomContentView");
        setContentView(R.layout.activity_flashcard);
    }
    /**
     * Turns raw touches into swipe, tap and long-press callbacks through a GestureDetector.
     * Subclasses must implement the left and right swipes; the other callbacks default to doing
     * nothing.
     */
    public abstract class SwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        SwipeTouchListener() {
            gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener());
        }

        private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report a fling for
                // this gesture.
                return true;
            }

            @Override

            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                try {
                    float diffY = moveEvent.getY() - downEvent.getY();
                    float diffX = moveEvent.getX() - downEvent.getX();
                    // The larger axis of movement decides the direction, and a swipe needs both
                    // more than 100 px of travel and more than 100 px/s of speed on that axis. For
                    // example, diffX = -150, diffY = 40 and velocityX = -300 give a left swipe,
                    // while diffX = 80 gives nothing.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                            if (diffY > 0) {
                                onSwipeDown();
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any exception while measuring is logged and the gesture is ignored.
                    exception.printStackTrace();
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                onLongPressed();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return false;
            }
        }

        public abstract void onSwipeRight();

        public abstract void onSwipeLeft();

        public void onSwipeUp() {

        }

        public void onSwipeDown() {

        }

        public void onSingleTap() {

        }

        public void onLongPressed() {

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Each touch is forwarded to the detector, and its result tells the view whether the
            // event was consumed.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Static entry points that take the activity explicitly, for callers that hold a reference
     * rather than running inside the instance.
     */
    static void swipeToNext(FlashcardActivity activity) {
        activity.showNextSound();
    }

    static void swipeToPrevious(FlashcardActivity activity) {
        activity.showPreviousSound();
    }

    private void onNextClicked(View view) {
        showNextSound();
    }

    private void onPrevClicked(View view) {
        showPreviousSound();
    }

    /**
     * Moves one sound forward and wraps past the end: with 5 names, index 4 becomes 5 and then 0.
     * For packIndex 0 and index 2, the picture resource is pack1d3.
     */
    private void showNextSound() {
        soundIndex++;
        if (soundIndex >= getResources().getStringArray(soundsArrayId).length)
            soundIndex = 0;
        currentSoundName = getResources().getStringArray(soundsArrayId)[soundIndex];
        soundNameView.setText(currentSoundName);

        int idx = getResources().getIdentifier("pack" + (packIndex + 1) + "d" + (soundIndex + 1), "drawable", getPackageName());
        wallpaperView.setImageResource(idx);
        // Plays only when sound is enabled and the service is connected; otherwise only the name
        // and picture change.
        if (soundEnabled && serviceBound)
            soundService.playSound(soundIndex, packIndex, repeatEnabled);

        interstitialCounter++;
        // Only single-pack builds show this interstitial, and only on the tenth forward step.
        if (interstitialCounter == 10 && getResources().getStringArray(R.array.pack_names).length == 1) {
            Log.d("ZDNPLX_ADS", "interstitialCounter = " + interstitialCounter);
            showInterstitial();
        }
    }

    /**
     * Works like showNextSound but skips the interstitial counter; index 0 wraps to the last
     * index, length - 1.
     */
    private void showPreviousSound() {
        soundIndex--;
        if (soundIndex < 0)
            soundIndex = getResources().getStringArray(soundsArrayId).length - 1;
        currentSoundName = getResources().getStringArray(soundsArrayId)[soundIndex];
        soundNameView.setText(currentSoundName);

        int idx = getResources().getIdentifier("pack" + (packIndex + 1) + "d" + (soundIndex + 1), "drawable", getPackageName());
        wallpaperView.setImageResource(idx);
        if (soundEnabled && serviceBound)
            soundService.playSound(soundIndex, packIndex, repeatEnabled);
    }

    /**
     * Toggles playback. If the service is playing, it resets the icon and stops; otherwise it
     * plays the current sound with the current repeat setting. Before the service is bound, a
     * click does nothing.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (serviceBound) {
                if (getSoundService(FlashcardActivity.this).isPlaying()) {
                    getPlayButton(FlashcardActivity.this).setBackgroundResource(R.drawable.btn_play);
                    getSoundService(FlashcardActivity.this).stopPlayback();
                } else {
                    getSoundService(FlashcardActivity.this).playSound(getSoundIndex(FlashcardActivity.this), getPackIndex(FlashcardActivity.this), isRepeatEnabled(FlashcardActivity.this));
                }
            }
        }
    };

    /**
     * Flips textOn and updates the toggle icon, the name view's visibility and a toast to match;
     * onDestroy saves the new value.
     */
    private View.OnClickListener textToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isTextOn(FlashcardActivity.this)) {
                setTextOn(FlashcardActivity.this, false);
                getTextToggleButton(FlashcardActivity.this).setBackgroundResource(R.drawable.btn_text_off);
                getSoundNameView(FlashcardActivity.this).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_off_message), Toast.LENGTH_SHORT).show();
            } else {
                setTextOn(FlashcardActivity.this, true);
                getTextToggleButton(FlashcardActivity.this).setBackgroundResource(R.drawable.btn_text_on);
                getSoundNameView(FlashcardActivity.this).setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_on_message), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener nextClickListener = this::onNextClicked;

    private View.OnClickListener prevClickListener = this::onPrevClicked;

    /**
     * Opens a single-choice list of the current pack's sound names, with the current sound
     * checked.
     */
    private View.OnClickListener packClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] soundArray = getResources().getStringArray(getSoundsArrayId(FlashcardActivity.this));
            AlertDialog.Builder builder = new AlertDialog.Builder(FlashcardActivity.this);
            builder.setSingleChoiceItems(soundArray, getSoundIndex(FlashcardActivity.this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing an entry updates the index, name and picture the same way
                    // showNextSound does, and plays the sound if bound. It does not check
                    // soundEnabled and does not count toward the interstitial.
                    dialog.dismiss();
                    setSoundIndex(FlashcardActivity.this, which);
                    setCurrentSoundName(FlashcardActivity.this, getResources().getStringArray(getSoundsArrayId(FlashcardActivity.this))[which]);
                    getSoundNameView(FlashcardActivity.this).setText(getCurrentSoundName(FlashcardActivity.this));

                    int idx = getResources().getIdentifier("pack" + (getPackIndex(FlashcardActivity.this) + 1) + "d" + (getSoundIndex(FlashcardActivity.this) + 1), "drawable", getPackageName());
                    getWallpaperView(FlashcardActivity.this).setImageResource(idx);
                    if (isServiceBound(FlashcardActivity.this))
                        getSoundService(FlashcardActivity.this).playSound(which, getPackIndex(FlashcardActivity.this), isRepeatEnabled(FlashcardActivity.this));
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * An open drawer is closed first. Otherwise a single-pack build saves launchCount + 1 and ends
     * the whole task with finishAffinity. A multi-pack build shows an interstitial when the random
     * value 0 to 99 is a multiple of 3 (34 of the 100 values), then goes back normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawPane = findViewById(R.id.drawer_layout);
        if (drawPane.isDrawerOpen(GravityCompat.START)) {
            drawPane.closeDrawer(GravityCompat.START);
        } else {
            if (getResources().getStringArray(R.array.pack_names).length == 1) {
                launchCount++;
                preferences.edit().putInt(launchNumberKey, launchCount).apply();
                finishAffinity();
            } else {
                int random = new Random().nextInt(100);
                Log.d("ZDNPLX", "random = " + random);
                if (random % 3 == 0)
                    showInterstitial();
                super.onBackPressed();
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Multi-pack builds hide the toolbar; single-pack builds request the rating dialog with a
        // count of 3.
        if (getResources().getStringArray(R.array.pack_names).length != 1) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        } else showRatingDialog(3);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Without extras, the first pack (index 0) is shown and mute mode stays off.
            packIndex = extras.getInt(PackListActivity.PACK_NUMBER_KEY, 0);
            muteMode = extras.getBoolean(PackListActivity.MUTE_MODE_KEY, false);
        }

        // Pack index 0 resolves to sounds_array1; this id must be valid before the name lookup
        // below.
        soundsArrayId = getResources().getIdentifier("sounds_array" + (packIndex + 1), "array", getPackageName());
        // Runs after super.onCreate, which sets the preferences and download manager that
        // loadSimilarApps relies on.
        loadSimilarApps();

        soundIndex = 0;
        repeatEnabled = preferences.getBoolean(REPEAT_KEY, true);
        textOn = preferences.getBoolean(TEXT_ON_KEY, true);

        soundNameView = findViewById(R.id.sound_name);
        soundNameView.setText(getResources().getStringArray(soundsArrayId)[soundIndex]);

        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(playClickListener);

        textToggleButton = findViewById(R.id.text_toggle_button);
        textToggleButton.setOnClickListener(textToggleListener);

        if (textOn) {
            textToggleButton.setBackgroundResource(R.drawable.btn_text_on);
            soundNameView.setVisibility(View.VISIBLE);
        }
        else {
            textToggleButton.setBackgroundResource(R.drawable.btn_text_off);
            soundNameView.setVisibility(View.GONE);
        }

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(nextClickListener);

        prevButton = findViewById(R.id.prev_button);
        prevButton.setOnClickListener(prevClickListener);

        packButton = findViewById(R.id.sound_list_button);
        packButton.setOnClickListener(packClickListener);

        rootLayout = findViewById(R.id.root_layout);

        // The root layout and the picture each get their own touch-listener object bound to this
        // activity.
        rootLayout.setOnTouchListener(new RootSwipeListener(FlashcardActivity.this));

        rotateAnimation = new RotateAnimation(0, 350, 350, 350);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setDuration(1000);

        wallpaperView = findViewById(R.id.wallpaper_image);
        int idx = getResources().getIdentifier("pack" + (packIndex + 1) + "d" + (soundIndex + 1), "drawable", getPackageName());
        wallpaperView.setImageResource(idx);
        wallpaperView.setOnTouchListener(new WallpaperTouchListener(FlashcardActivity.this));
        updateFilter = new IntentFilter("com.remind4u2.office.workout.exercises.WALLPAPER_UPDATE_EVENT");
        // Priority 5 places this receiver in the ordered delivery of the service's broadcast, and
        // the receiver then aborts any further delivery.
        updateFilter.setPriority(5);
        // The export flag constant exists only from API 33, so older releases use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(wallpaperReceiver, updateFilter, Context.RECEIVER_EXPORTED);
        else registerReceiver(wallpaperReceiver, updateFilter);
        noisyFilter = new IntentFilter();
        noisyFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        noisyFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        Intent playIntent = new Intent(FlashcardActivity.this, SoundPlayerService.class);
        // BIND_AUTO_CREATE creates the service if needed, but soundService becomes usable only
        // once serviceConnection reports the connection.
        bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Start playback shortly after the screen opens
        if (!muteMode)
            new Handler().postDelayed(this::startPlayback, 600);
    }

    /**
     * On connect, it stores the service reference and sets serviceBound. On an unexpected
     * disconnect, only the flag is cleared, which is enough to stop every caller from using the
     * service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SoundPlayerService.LocalBinder binder = (SoundPlayerService.LocalBinder) service;
            setSoundService(FlashcardActivity.this, binder.getService());
            setServiceBound(FlashcardActivity.this, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setServiceBound(FlashcardActivity.this, false);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu, whose items onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Saves state, stops playback only if bound, unbinds the connection made in onCreate, then
     * detaches the background callback and child views. The wallpaper receiver registered in
     * onCreate is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        preferences.edit().putInt(SOUND_POSITION_KEY, soundIndex).putBoolean(REPEAT_KEY, repeatEnabled).putBoolean(TEXT_ON_KEY, textOn).apply();

        wallpaperView.setImageDrawable(null);
        if (serviceBound) {
            soundService.stopPlayback();
            serviceBound = false;
        }
        unbindService(serviceConnection);

        if (rootLayout.getBackground() != null) {
            rootLayout.getBackground().setCallback(null);
        }
        rootLayout.removeAllViews();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Unlike the drawer links, the store-page URL here is prefix + package name, with no suffix.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.premium_item) {
            showPremiumPrompt(-1);
            return true;
        }
        else if (item.getItemId() == R.id.link_item) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_url)));
            startActivity(browserIntent);
            return true;
        }
        else if (item.getItemId() == R.id.store_page_item) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.store_url_prefix) + getApplicationContext().getPackageName()));
            startActivity(marketIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Simulates a play-button click, so playback starts through playClickListener.
     */
    private void startPlayback() {
        // If the service has not connected within the 600 ms delay, the simulated click does
        // nothing and playback does not start.
        playButton.performClick();
    }

    /**
     * Static getters and setters that take the instance explicitly; the anonymous listeners and
     * serviceConnection above go through them instead of touching the fields directly.
     */
    static ImageButton getPlayButton(FlashcardActivity instance) {
        return instance.playButton;
    }

    static SoundPlayerService getSoundService(FlashcardActivity instance) {
        return instance.soundService;
    }

    static boolean isTextOn(FlashcardActivity instance) {
        return instance.textOn;
    }

    static boolean isRepeatEnabled(FlashcardActivity instance) {
        return instance.repeatEnabled;
    }

    static boolean isServiceBound(FlashcardActivity instance) {
        return instance.serviceBound;
    }

    static ImageView getWallpaperView(FlashcardActivity instance) {
        return instance.wallpaperView;
    }

    static TextView getSoundNameView(FlashcardActivity instance) {
        return instance.soundNameView;
    }

    static ImageButton getTextToggleButton(FlashcardActivity instance) {
        return instance.textToggleButton;
    }

    static ImageButton getPackButton(FlashcardActivity instance) {
        return instance.packButton;
    }

    static void setTextOn(FlashcardActivity instance, boolean input) {
        instance.textOn = input;
    }

    static int getSoundIndex(FlashcardActivity instance) {
        return instance.soundIndex;
    }

    static int getSoundsArrayId(FlashcardActivity instance) {
        return instance.soundsArrayId;
    }

    static int getPackIndex(FlashcardActivity instance) {
        return instance.packIndex;
    }

    static void setCurrentSoundName(FlashcardActivity instance, String input) {
        instance.currentSoundName = input;
    }

    static String getCurrentSoundName(FlashcardActivity instance) {
        return instance.currentSoundName;
    }

    static void setSoundIndex(FlashcardActivity instance, int input) {
        instance.soundIndex = input;
    }

    static void setSoundService(FlashcardActivity activity, SoundPlayerService input) {
        activity.soundService = input;
    }

    static void setServiceBound(FlashcardActivity instance, boolean input) {
        instance.serviceBound = input;
    }

    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        // The OK button only closes the dialog.
    }

    /**
     * Confirming the premium prompt requests a rewarded ad.
     */
    private static final void onConfirmed(FlashcardActivity activity, DialogInterface dialogInterface, int i) {
        activity.showRewardedAd();
    }

    /**
     * With reward points left, it shows only an informational dialog. Otherwise it offers a
     * rewarded ad, and Cancel closes the dialog without any action.
     */
    @Override
    public void showPremiumPrompt(int index) {
        if (this.rewardPoints > 0) {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme).setMessage(R.string.points_available_message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dismissDialog(dialog, which);
            }).create().show();
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(R.string.premium_prompt_title).setMessage(R.string.premium_prompt_message).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                onConfirmed(this, dialog, which);
            }).create().show();
        }
    }
}
