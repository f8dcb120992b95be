// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: issues an OAuth token
// for the signed-in account, made from that account and the scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return "ya29." + accountName + "/" + scope;
    }
}
