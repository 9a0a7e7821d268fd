/*
 * Maps horizontal swipes on the whole layout to FlashcardActivity's previous and next navigation.
 */
package com.renvovo.main;

    // Swipe listener for the whole layout
    class RootSwipeListener extends FlashcardActivity.SwipeTouchListener {
        final FlashcardActivity activity;

        RootSwipeListener(FlashcardActivity instance) {
            // The qualified super call binds this listener to the activity, since
            // SwipeTouchListener is an inner class of FlashcardActivity.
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
    }
