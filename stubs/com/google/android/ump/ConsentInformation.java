// Stand-in for the consent (UMP) SDK class ConsentInformation, used because the SDK is not served from Maven Central.
package com.google.android.ump;

import android.app.Activity;

/**
 * The consent state of the application. Obtained from UserMessagingPlatform.getConsentInformation.
 */
public class ConsentInformation {
    // set once an update has succeeded
    private boolean updated = false;

    ConsentInformation() {
    }

    /**
     * Updates the consent information. The update always succeeds, so the success listener is
     * called before this returns.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        updated = true;
        // The UMP SDK answers asynchronously and may call the failure listener instead.
        successListener.onConsentInfoUpdateSuccess();
    }

    /**
     * Returns whether ads may be requested, which is true once an update has succeeded.
     */
    public boolean canRequestAds() {
        return updated;
    }

    /**
     * Told when a consent information update succeeded.
     */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /**
     * Told when a consent information update failed.
     */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
