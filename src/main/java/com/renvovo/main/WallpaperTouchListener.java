/*
 * Turns gestures on the wallpaper into card actions: swipes move between cards, a tap clicks the
 * play button and a long press clicks the pack button.
 */
package com.renvovo.main;

class WallpaperTouchListener extends FlashcardActivity.SwipeTouchListener {
        final FlashcardActivity activity;

        WallpaperTouchListener(FlashcardActivity instance) {
            instance.super();
            activity = instance;
        }

        @Override
        public void onSwipeRight() {
            FlashcardActivity.swipeToPrevious(activity);
        }

        @Override
        public void onSwipeLeft() {
            FlashcardActivity.swipeToNext(activity);
        }

        @Override
        public void onSingleTap() {
            // performClick runs the button's own click handler, so tapping matches pressing play.
            FlashcardActivity.getPlayButton(activity).performClick();
        }

        @Override
        public void onLongPressed() {
            FlashcardActivity.getPackButton(activity).performClick();
        }
    }
