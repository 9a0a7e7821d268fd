// Stand-in for the consent (UMP) SDK class FormError, used because the SDK is not served from Maven Central.
package com.google.android.ump;

/**
 * An error from the consent SDK, made of a code and a message.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
