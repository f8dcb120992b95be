/*
 * Routes SDK messages to the Android log. Error-priority messages are always written; info
 * messages are written only when the caller forces them or the TrackerRegistry is verbose. The
 * shorter overloads funnel into the last one, and the Context overload ignores its context.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.util.Log;

/** The SDK's log: errors always, the rest when asked for or when verbose. */
public final class Logger {

    public enum LogPriority {LOG_INFO, LOG_ERROR}

    public static void log(String message) {
        log(false, "BridaNo", message, LogPriority.LOG_INFO);
    }

    public static void log(Context context, String tag, String message, LogPriority priority) {
        log(false, tag, message, priority);
    }

    public static void log(boolean always, String tag, String message, LogPriority priority) {
        if (priority == LogPriority.LOG_ERROR) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.e(tag, String.valueOf(message));
        } else if (always || TrackerRegistry.getInstance().isVerbose()) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
