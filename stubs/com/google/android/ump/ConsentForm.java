// Stand-in for the consent (UMP) SDK class ConsentForm, used because the SDK is not served from Maven Central.
package com.google.android.ump;

/**
 * The consent form. This stand-in never needs one; it only holds the dismissed listener.
 */
public final class ConsentForm {

    private ConsentForm() {
    }

    /**
     * Told when the consent form was dismissed; formError is null when there was no error.
     */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
