/*
 * Reported when a method is given a null activity; the message names that method.
 */
package com.bribetra.sdk.exception.sdk;

public class NullActivityError extends SdkError {

    public NullActivityError(String method) {
        super("The activity given to " + method + " is null");
    }
}
