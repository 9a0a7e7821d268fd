// Stand-in for the Google Mobile Ads SDK class AdRequest, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries no options in this stand-in.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
