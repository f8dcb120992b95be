// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievement: a definition
// the host gives (totalSteps 0 for a standard one), and each player's copy of it with its progress.
package com.google.android.gms.games.achievement;

import com.google.android.gms.games.GamesStatusCodes;

/**
 * Here Achievement is a final class with a public constructor, while in Play services it is an
 * interface whose instances come from loaded data.
 */
public final class Achievement {
    public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1, STATE_HIDDEN = 2;
    private final String achievementId, name, description;
    final int totalSteps;
    int state, currentSteps;
    long lastUpdated;

    public Achievement(String achievementId, String name, String description, int totalSteps, int state) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.totalSteps = totalSteps;
        this.state = state;
    }

    public String getAchievementId() { return achievementId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getType() { return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
    public int getState() { return state; }
    public int getCurrentSteps() { return currentSteps; }
    public int getTotalSteps() { return totalSteps; }
    public long getLastUpdatedTimestamp() { return lastUpdated; }

    Achievement copy() {
        Achievement copy = new Achievement(achievementId, name, description, totalSteps, state);
        copy.currentSteps = currentSteps;
        copy.lastUpdated = lastUpdated;
        return copy;
    }

    int moveTo(int newState) {
        state = newState;
        lastUpdated = System.currentTimeMillis();
        return GamesStatusCodes.STATUS_OK;
    }

    /** Sets the progress of an incremental achievement; reaching the total unlocks it. */
    int steps(int steps) {
        if (totalSteps == 0) return GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
        currentSteps = Math.min(steps, totalSteps);
        if (currentSteps < totalSteps || state == STATE_UNLOCKED) return moveTo(state);
        moveTo(STATE_UNLOCKED);
        return GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;
    }
}
