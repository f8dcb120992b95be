package com.bribetra.sdk.util;

import android.util.Log;

import com.bribetra.sdk.model.ad.AdType;

/**
 * Reports the errors the SDK catches, to the log
 */
public final class ErrorReporter {

    private static final String TAG = "BribeTra.report";

    public static void report(String where, AdType adType, Throwable e) {
        Log.w(TAG, where + " [" + adType + "]", e);
    }

    public static void reportGlobal(String where, Throwable e) {
        Log.w(TAG, where, e);
    }
}
