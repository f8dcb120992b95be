package com.bribetra.sdk.util.check;

import android.app.Activity;

public final class ActivityChecker {

    /** Called once load() has refused a null activity: the SDK refuses no other activity */
    public static void check(Activity activity) {
    }
}
