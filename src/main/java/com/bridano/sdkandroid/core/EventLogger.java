package com.bridano.sdkandroid.core;

import android.util.Log;

/** Notable SDK events (views, landing views, errors), written to the log. */
public final class EventLogger {

    public enum Level {VIEW, VIEWLANDING, ERROR}

    public enum Category {Error}

    public static void log(Level level, Category category, String app, String message, String details, String source) {
        Log.println(level == Level.ERROR ? Log.ERROR : Log.INFO, "BridaNoEvent",
                level + " " + category + " app=" + app + " " + message + " [" + details + "] session=" + source);
    }
}
