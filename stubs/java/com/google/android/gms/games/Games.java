// Stand-in for Google Play services' com.google.android.gms.games.Games (with Games.Players standing
// in for com.google.android.gms.games.Players): the entry points to the in-memory GamesService.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Object API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();

    public static final class GamesOptions {
        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            public Builder setShowConnectingPopup(boolean show) { return this; }
            public GamesOptions build() { return new GamesOptions(); }
        }
    }

    public static final class Players {
        public String getCurrentPlayerId(GoogleApiClient client) { return client.getPlayer().getPlayerId(); }
        public Player getCurrentPlayer(GoogleApiClient client) { return client.getPlayer(); }
    }

    /** Signs the player's account out of games on the device: the next connect needs a sign-in. */
    public static void signOut(GoogleApiClient client) {
        GamesService.get().signedIn = null;
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        return client.getPlayer().account;
    }
}
