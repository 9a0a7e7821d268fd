package com.renvovo.main;

/**
 * Swipes on the picture navigate. A tap acts as the play button, and a long press opens the sound
 * list by clicking the pack button.
 */
class WallpaperTouchListener extends FlashcardActivity2.SwipeTouchListener {
        final FlashcardActivity2 activity;

        WallpaperTouchListener(FlashcardActivity2 instance) {
            instance.super();
            activity = instance;
        }

        @Override
        public void onSwipeRight() {
            FlashcardActivity2.swipeToPrevious(activity);
        }

        @Override
        public void onSwipeLeft() {
            FlashcardActivity2.swipeToNext(activity);
        }

        @Override
        public void onSingleTap() {
            FlashcardActivity2.getPlayButton(activity).performClick();
        }

        @Override
        public void onLongPress2() {
            FlashcardActivity2.getPackButton(activity).performClick();
        }
    }
