// Stand-in for the consent (UMP) SDK class ConsentDebugSettings, used because the SDK is not served from Maven Central.
package com.google.android.ump;

import android.content.Context;

/**
 * Debug settings for the consent request. This stand-in does not use them.
 */
public class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    /**
     * The geographies a device can pretend to be in.
     */
    public static final class DebugGeography {
        // the device is treated as being in the EEA
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {
        }
    }

    /**
     * Builds ConsentDebugSettings; the values given are accepted and ignored.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
