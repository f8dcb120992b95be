/*
 * Runs a task on the main thread by posting it to a new handler on the main looper; the caller
 * returns at once.
 */
package com.bribetra.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
