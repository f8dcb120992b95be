// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.Leaderboard: a leaderboard
// the host defines.
package com.google.android.gms.games.leaderboard;

public final class Leaderboard {
    public static final int SCORE_ORDER_SMALLER_IS_BETTER = 0, SCORE_ORDER_LARGER_IS_BETTER = 1;
    private final String leaderboardId, displayName;
    private final int scoreOrder;

    public Leaderboard(String leaderboardId, String displayName, int scoreOrder) {
        this.leaderboardId = leaderboardId;
        this.displayName = displayName;
        this.scoreOrder = scoreOrder;
    }

    public String getLeaderboardId() { return leaderboardId; }
    public String getDisplayName() { return displayName; }
    public int getScoreOrder() { return scoreOrder; }

    /** Below 0 when score a is better than score b. */
    int compare(long a, long b) {
        return scoreOrder == SCORE_ORDER_LARGER_IS_BETTER ? Long.compare(b, a) : Long.compare(a, b);
    }
}
