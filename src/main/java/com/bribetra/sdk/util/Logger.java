/*
 * Writes SDK messages to the Android log under one tag: plain messages at info level, and errors
 * with their stack trace at error level.
 */
package com.bribetra.sdk.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "BribeTra";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
