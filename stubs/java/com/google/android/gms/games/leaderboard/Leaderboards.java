// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.Leaderboards: keeps each
// player's best score in the in-memory GamesService and ranks them; answers unknown leaderboard ids
// with STATUS_INTERNAL_ERROR.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call reads the GamesService at once, and timeSpan and collection are ignored, so every load
 * ranks all stored best scores of every player, while the library filters by time span and by
 * public or social collection.
 */
public final class Leaderboards {

    /**
     * Unlike the library's, this result carries no score submission data.
     */
    public interface SubmitScoreResult extends Result {
    }

    public interface LoadScoresResult extends Result {
        List<LeaderboardScore> getScores();
        void release();
    }

    public interface LeaderboardMetadataResult extends Result {
        List<Leaderboard> getLeaderboards();
        void release();
    }

    private static final class Answer implements SubmitScoreResult, LoadScoresResult, LeaderboardMetadataResult {
        final Status status;
        final List<LeaderboardScore> scores;
        final List<Leaderboard> leaderboards;

        Answer(int statusCode, List<LeaderboardScore> scores, List<Leaderboard> leaderboards) {
            this.status = new Status(statusCode);
            this.scores = scores;
            this.leaderboards = leaderboards;
        }

        public Status getStatus() { return status; }
        public List<LeaderboardScore> getScores() { return scores; }
        public List<Leaderboard> getLeaderboards() { return leaderboards; }
        /** Frees the result's data: nothing here, the stand-in's is plain memory. */
        public void release() { }
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        Player player = client.getPlayer();
        Leaderboard board = GamesService.get().leaderboards.get(leaderboardId);
        if (board == null) return answer(null, null, null);
        Map<String, LeaderboardScore> best = GamesService.get().bestScores.computeIfAbsent(leaderboardId, k -> new HashMap<>());
        LeaderboardScore old = best.get(player.getPlayerId());
        if (old == null || board.compare(score, old.score) < 0) {
            best.put(player.getPlayerId(), new LeaderboardScore(player, score, scoreTag, System.currentTimeMillis(), 0));
        }
        return answer(board, null, null);
    }

    /**
     * maxResults is not checked against the library's allowed range, and forceReload is ignored.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        return answer(ranked, ranked == null ? null : ranked.subList(0, Math.min(maxResults, ranked.size())), null);
    }

    /** The page of maxResults scores around the player's own; the top page when the player has no score. */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        String playerId = client.getPlayer().getPlayerId();
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        if (ranked == null) return answer(null, null, null);
        int own = 0;
        while (own < ranked.size() && !ranked.get(own).getScoreHolder().getPlayerId().equals(playerId)) own++;
        if (own == ranked.size()) own = 0;
        int from = Math.max(0, Math.min(own - maxResults / 2, ranked.size() - maxResults));
        return answer(ranked, ranked.subList(from, Math.min(ranked.size(), from + maxResults)), null);
    }

    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, String leaderboardId, boolean forceReload) {
        Leaderboard board = GamesService.get().leaderboards.get(leaderboardId);
        return answer(board, null, Collections.singletonList(board));
    }

    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
        return answer(client, null, new ArrayList<>(GamesService.get().leaderboards.values()));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    /** Every player's best score, best first and ranked from 1; null for an unknown leaderboard. */
    private static List<LeaderboardScore> ranked(String leaderboardId) {
        Leaderboard board = GamesService.get().leaderboards.get(leaderboardId);
        if (board == null) return null;
        List<LeaderboardScore> best = new ArrayList<>(GamesService.get().bestScores.getOrDefault(leaderboardId, new HashMap<>()).values());
        best.sort((a, b) -> a.score != b.score ? board.compare(a.score, b.score) : Long.compare(a.timestamp, b.timestamp));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (LeaderboardScore s : best) ranked.add(s.ranked(ranked.size() + 1));
        return ranked;
    }

    /** Succeeds when what was asked for is known (not null). */
    @SuppressWarnings("unchecked")
    private static <R extends Result> PendingResult<R> answer(Object asked, List<LeaderboardScore> scores, List<Leaderboard> leaderboards) {
        int statusCode = asked == null ? GamesStatusCodes.STATUS_INTERNAL_ERROR : GamesStatusCodes.STATUS_OK;
        return new PendingResult<>((R) new Answer(statusCode, scores, leaderboards));
    }
}
