package com.renvovo.main;

    // Swipe listener for the whole layout
    class RootSwipeListener extends FlashcardActivity2.SwipeTouchListener {
        final FlashcardActivity2 activity;

        RootSwipeListener(FlashcardActivity2 instance) {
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
    }
