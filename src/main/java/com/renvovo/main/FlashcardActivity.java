package com.renvovo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Flashcard screen's version of the premium prompt. Unlike MainScreen, it never opens a card from
 * here. It only shows one of two dialogs.
 */
public final class FlashcardActivity extends FlashcardActivity2 {

    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        // The OK button only closes the dialog.
    }

    private static final void onConfirmed(FlashcardActivity activity, DialogInterface dialogInterface, int i) {
        activity.showRewardedAd();
    }

    @Override
    public void showPremiumPrompt(int index) {
        // With points left the user only gets a notice. Without points, OK leads to a rewarded ad
        // and Cancel just closes the dialog.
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
