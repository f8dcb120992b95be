// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievements: reads and
// changes the signed-in player's achievements in the in-memory GamesService.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.function.ToIntFunction;

/**
 * Applies each change to the signed-in player's copy in the in-memory GamesService at once, before
 * any callback runs, whereas the library sends it to Google's servers.
 */
public final class Achievements {

    public static final class UpdateAchievementResult implements Result {
        private final Status status;
        private final String achievementId;

        UpdateAchievementResult(int statusCode, String achievementId) {
            this.status = new Status(statusCode);
            this.achievementId = achievementId;
        }

        public Status getStatus() { return status; }
        public String getAchievementId() { return achievementId; }
    }

    public static final class LoadAchievementsResult implements Result {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            this.achievements = achievements;
        }

        /**
         * Always STATUS_OK in this stub, unlike the library, where a load can fail.
         */
        public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
        public AchievementBuffer getAchievements() { return achievements; }
        /** Frees the result's data: nothing here, the stand-in's is plain memory. */
        public void release() { }
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return update(client, id, a -> a.totalSteps > 0 ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCK_FAILURE : a.moveTo(Achievement.STATE_UNLOCKED));
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        return update(client, id, a -> a.moveTo(Math.min(a.state, Achievement.STATE_REVEALED)));
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return update(client, id, a -> a.steps(a.currentSteps + numSteps));
    }

    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        return update(client, id, a -> a.steps(Math.max(a.currentSteps, numSteps)));
    }

    /**
     * forceReload is ignored here; the library may answer from its cache when it is false.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        AchievementBuffer buffer = new AchievementBuffer();
        for (String id : GamesService.get().achievements.keySet()) buffer.add(own(client, id).copy());
        return new PendingResult<>(new LoadAchievementsResult(buffer));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    private static PendingResult<UpdateAchievementResult> update(GoogleApiClient client, String id, ToIntFunction<Achievement> change) {
        Achievement own = own(client, id);
        int statusCode = own == null ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN : change.applyAsInt(own);
        return new PendingResult<>(new UpdateAchievementResult(statusCode, id));
    }

    /** The signed-in player's copy of a defined achievement, null for an unknown id. */
    private static Achievement own(GoogleApiClient client, String id) {
        GamesService service = GamesService.get();
        Achievement definition = service.achievements.get(id);
        if (definition == null) return null;
        return service.playerAchievements.computeIfAbsent(client.getPlayer().getPlayerId(), k -> new HashMap<>())
                .computeIfAbsent(id, k -> definition.copy());
    }
}
