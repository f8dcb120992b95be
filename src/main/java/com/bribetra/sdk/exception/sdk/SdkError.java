package com.bribetra.sdk.exception.sdk;

import com.bribetra.sdk.util.Logger;

/**
 * An error of the SDK, reported to the app's listener
 */
public class SdkError extends RuntimeException {

    public final String message;

    public SdkError(String message) {
        this(message, null);
    }

    public SdkError(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    public void print() {
        Logger.log("Error: " + this.message);
    }
}
