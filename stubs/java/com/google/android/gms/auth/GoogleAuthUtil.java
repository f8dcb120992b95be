// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: issues an OAuth token
// for the signed-in account, made from that account and the scope. The scope is "oauth2:" and its
// scopes; the games scope comes with sign-in, any other needs the player's consent first.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.GamesService;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** The action of Google's consent screen. */
    public static final String CONSENT = "com.google.android.gms.auth.CONSENT";
    private static final String GAMES = "https://www.googleapis.com/auth/games";

    /**
     * Any account name gets a token here; Google's refuses accounts not on the device.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (!scope.startsWith("oauth2:")) throw new GoogleAuthException("Unknown scope: " + scope);
        for (String one : scope.substring("oauth2:".length()).trim().split("\\s+")) {
            if (!one.equals(GAMES) && !GamesService.get().grantedScopes.contains(one)) {
                throw new UserRecoverableAuthException("Consent needed for " + one, new Intent(CONSENT).putExtra("scope", one));
            }
        }
        return "ya29." + accountName + "/" + scope;
    }
}
