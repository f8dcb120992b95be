/*
 * Wraps the failure to add the impression view to a view group and puts the cause in the message.
 */
package com.bribetra.sdk.exception.sdk.nativead;

import com.bribetra.sdk.exception.sdk.SdkError;

public class ViewGroupAttachError extends SdkError {

    public ViewGroupAttachError(Throwable cause) {
        super("The impression view cannot be added to the view group: " + cause, cause);
    }
}
