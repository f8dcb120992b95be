/*
 * Reported when a load asks for more than five native ads at once.
 */
package com.bribetra.sdk.exception.sdk.nativead;

import com.bribetra.sdk.exception.sdk.SdkError;

public class TooManyAdsError extends SdkError {

    public TooManyAdsError() {
        super("No more than 5 native ads can be loaded at once");
    }
}
