// Stand-in for the Google Mobile Ads SDK class AdError, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

/**
 * An error reported by an ad, made of a code and a message.
 */
public class AdError {
    // the error code
    final int code;
    // the error message
    final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
