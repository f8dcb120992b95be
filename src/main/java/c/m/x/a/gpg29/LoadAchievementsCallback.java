/*
 * Turns the result of an achievement load into a single JSON message sent through the plugin. On
 * STATUS_OK, each achievement in the returned buffer becomes one object in the "achievements"
 * array, next to the echoed request id. On any other status, only the request id goes out with the
 * failure event and its status code. The result is released after either branch, once every value
 * has been copied from the buffer into JSON.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadAchievementsCallback implements ResultCallback {
  final int requestId;
  final GamesHandler plugin;

  LoadAchievementsCallback(GamesHandler plugin, int requestId) {
    this.plugin = plugin;
    this.requestId = requestId;
  }

  @Override
  public final void onResult(Result result) {
    Achievements.LoadAchievementsResult loadAchievementsResult =
        (Achievements.LoadAchievementsResult) result;
    JSONObject data = new JSONObject();

    JsonHelper.putValue(data, "requestId", requestId);

    final int statusCode = loadAchievementsResult.getStatus().getStatusCode();
    if (statusCode == GamesStatusCodes.STATUS_OK) {
      AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

      JSONArray achievementDataArray = new JSONArray();
      for (Achievement achievement : achievementBuffer) {
        JSONObject achievementData = new JSONObject();
        JsonHelper.putString(achievementData, "achievementId", achievement.getAchievementId());
        JsonHelper.putString(achievementData, "description", achievement.getDescription());
        JsonHelper.putString(achievementData, "name", achievement.getName());
        JsonHelper.putValue(achievementData, "lastUpdated", achievement.getLastUpdatedTimestamp());
        JsonHelper.putValue(achievementData, "state", achievement.getState());

        // Step counts are read only for incremental achievements; every other type reports 0 for
        // both. For example, a standard achievement gives 0/0, while an incremental one at 3 of 10
        // gives currentSteps 3 and totalSteps 10.
        final int achievementType = achievement.getType();
        int currentSteps = 0;
        int totalSteps = 0;
        if (achievementType == Achievement.TYPE_INCREMENTAL) {
          totalSteps = achievement.getTotalSteps();
          currentSteps = achievement.getCurrentSteps();
        }

        JsonHelper.putValue(achievementData, "currentSteps", currentSteps);
        JsonHelper.putValue(achievementData, "totalSteps", totalSteps);
        JsonHelper.putValue(achievementData, "type", achievementType);

        achievementDataArray.put(achievementData);
      }
      JsonHelper.putValue(data, "achievements", achievementDataArray);

      plugin.sendJson("LOAD_ACHIEVEMENTS_SUCCEEDED", data);
    } else {
      plugin.respondWithError("LOAD_ACHIEVEMENTS_FAILED", statusCode, data);
    }
    // Runs on both paths, so the loaded buffer is freed whether or not the load succeeded.
    loadAchievementsResult.release();
  }
}
