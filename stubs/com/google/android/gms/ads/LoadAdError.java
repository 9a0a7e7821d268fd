// Stand-in for the Google Mobile Ads SDK class LoadAdError, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

/**
 * An error reported when an ad fails to load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Returns the error code.
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError(code=" + code + ", message=" + message + ")";
    }
}
