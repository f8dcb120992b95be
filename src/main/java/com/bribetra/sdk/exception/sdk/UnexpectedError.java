/*
 * Wraps any non-SDK exception and puts the cause's toString into the message.
 */
package com.bribetra.sdk.exception.sdk;

public class UnexpectedError extends SdkError {

    public UnexpectedError(Throwable cause) {
        super("Unexpected error: " + cause, cause);
    }
}
