// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.LeaderboardScore: a
// player's best score on a leaderboard, ranked when loaded.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

import java.util.Locale;

public final class LeaderboardScore {
    private final Player holder;
    final long score, timestamp;
    private final String scoreTag;
    private final int rank;

    LeaderboardScore(Player holder, long score, String scoreTag, long timestamp, int rank) {
        this.holder = holder;
        this.score = score;
        this.scoreTag = scoreTag;
        this.timestamp = timestamp;
        this.rank = rank;
    }

    LeaderboardScore ranked(int rank) {
        return new LeaderboardScore(holder, score, scoreTag, timestamp, rank);
    }

    public Player getScoreHolder() { return holder; }
    public long getRank() { return rank; }
    public String getDisplayRank() { return String.valueOf(rank); }
    public long getRawScore() { return score; }
    /**
     * This stub always uses US digit grouping (1234567 gives "1,234,567"), while Play services
     * returns score text formatted by the leaderboard's own settings.
     */
    public String getDisplayScore() { return String.format(Locale.US, "%,d", score); }
    public long getTimestampMillis() { return timestamp; }
    public String getScoreTag() { return scoreTag; }
    public String getScoreHolderDisplayName() { return holder.getDisplayName(); }
    public String getScoreHolderIconImageUrl() { return holder.getIconImageUrl(); }
    public String getScoreHolderHiResImageUrl() { return holder.getHiResImageUrl(); }
    public Uri getScoreHolderIconImageUri() { return uri(holder.getIconImageUrl()); }
    public Uri getScoreHolderHiResImageUri() { return uri(holder.getHiResImageUrl()); }

    private static Uri uri(String url) {
        return url == null ? null : Uri.parse(url);
    }
}
