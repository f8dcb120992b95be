/*
 * Guards SDK calls that need an app key: check throws SdkError for as long as BribeTra.getAppKey()
 * returns null.
 */
package com.bribetra.sdk.util.check;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.exception.sdk.SdkError;

public final class SdkInitChecker {

    public static void check() {
        if (BribeTra.getAppKey() == null) {
            throw new SdkError("The SDK is not initialized: call BribeTra.setAppKey() first");
        }
    }
}
