// Stand-in for the Google Mobile Ads SDK class InitializationStatus, used because the SDK is not served from Maven Central.
package com.google.android.gms.ads.initialization;

/**
 * The status handed over when the SDK has finished initializing. It carries no data here.
 */
public class InitializationStatus {
}
