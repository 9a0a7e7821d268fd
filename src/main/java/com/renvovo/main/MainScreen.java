/*
 * Handles premium prompts for the pack list. With reward points, a non-negative index opens that
 * pack's flashcards through openFlashcard and -1 shows an informational dialog; without points, a
 * rewarded ad is offered.
 */
package com.renvovo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class MainScreen extends PackListActivity {

    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        // The OK button only closes the dialog.
    }

    private static final void onConfirmed(MainScreen screen, DialogInterface dialogInterface, int i) {
        screen.showRewardedAd();
    }

    @Override
    public void showPremiumPrompt(int index) {
        if (this.rewardPoints > 0) {
            if (index >= 0) {
                openFlashcard(index);
            } else {
                new AlertDialog.Builder(this, R.style.AlertDialogTheme).setMessage(R.string.points_available_message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dismissDialog(dialog, which);
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(R.string.premium_prompt_title).setMessage(R.string.premium_prompt_message).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                onConfirmed(this, dialog, which);
            }).create().show();
        }
    }

    @Override
    protected void setupContent() {
        savePremiumStatus("premiumForever", false);
        savePremiumStatus("premiumSubscription", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupContent();
    }
}
