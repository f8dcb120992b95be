// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: issues an OAuth token
// for the account signed in on the stand-in device (GamesService), made from that account and the scope.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.Player;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        Player player = GamesService.get().signedIn;
        if (player == null || !player.account.equals(accountName)) throw new GoogleAuthException("Unknown account " + accountName);
        return "ya29." + accountName + "/" + scope;
    }
}
