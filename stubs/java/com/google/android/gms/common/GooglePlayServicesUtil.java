// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the stand-in
// has no error dialogs to show.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    /**
     * Always null here; Google's returns a dialog for user-recoverable error codes.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
