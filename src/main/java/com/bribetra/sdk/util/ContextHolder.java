package com.bribetra.sdk.util;

import android.content.Context;

/**
 * Keeps the app's context for the parts of the SDK that have none at hand
 */
public final class ContextHolder {

    private static volatile Context context;

    public static void initialize(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return ContextHolder.context;
    }
}
