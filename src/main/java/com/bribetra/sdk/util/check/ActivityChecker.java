/*
 * Guards calls that need a live activity: check throws SdkError when the given activity is already
 * finishing, and otherwise returns quietly.
 */
package com.bribetra.sdk.util.check;

import android.app.Activity;

import com.bribetra.sdk.exception.sdk.SdkError;

public final class ActivityChecker {

    private ActivityChecker() {
    }

    public static void check(Activity activity) {
        if (activity.isFinishing()) {
            throw new SdkError("The activity is finishing");
        }
    }
}
