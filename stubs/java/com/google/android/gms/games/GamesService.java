// Stand-in for Google's games servers and the Google account on the device (Google Play services):
// one plain in-memory service. The host (example or test) defines the game's achievements and
// leaderboards and signs a player in; the Games APIs read and change it.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GamesService {
    private static GamesService current = new GamesService();

    /** The game's definitions, by id. */
    public final Map<String, Achievement> achievements = new LinkedHashMap<>();
    public final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    /** Each player's achievements (player id, then achievement id). */
    public final Map<String, Map<String, Achievement>> playerAchievements = new HashMap<>();
    /** Each player's best score (leaderboard id, then player id). */
    public final Map<String, Map<String, LeaderboardScore>> bestScores = new HashMap<>();
    /** The player whose account is signed in on the device, null when none. */
    public Player signedIn;
    /** The OAuth scopes the player agreed to share (on Google's consent screen), besides the games scope. */
    public final Set<String> grantedScopes = new HashSet<>();

    public static GamesService get() {
        return current;
    }

    /** Starts over with an empty service. */
    public static GamesService reset() {
        return current = new GamesService();
    }

    public void define(Achievement achievement) {
        achievements.put(achievement.getAchievementId(), achievement);
    }

    public void define(Leaderboard leaderboard) {
        leaderboards.put(leaderboard.getLeaderboardId(), leaderboard);
    }
}
