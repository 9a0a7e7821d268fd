// Stand-in for the consent (UMP) SDK class ConsentRequestParameters, used because the SDK is not served from Maven Central.
package com.google.android.ump;

/**
 * The parameters of a consent information update. This stand-in does not use them.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /**
     * Builds ConsentRequestParameters; the values given are accepted and ignored.
     */
    public static final class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
