/*
 * Reports the outcome of setting an achievement's step count through the plugin as JSON. The
 * requested step count and request id are captured at construction and echoed with the achievement
 * id from the result. STATUS_OK yields a success event, and any other status is passed with its
 * code to respondWithError.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONObject;

final class SetAchievementStepsCallback implements ResultCallback {
  final int requestId;
  final int numSteps;
  final GamesHandler plugin;

  SetAchievementStepsCallback(GamesHandler plugin, int numSteps, int requestId) {
    this.plugin = plugin;
    this.numSteps = numSteps;
    this.requestId = requestId;
  }

  @Override
  public final void onResult(Result result) {
    Achievements.UpdateAchievementResult updateAchievementResult =
        (Achievements.UpdateAchievementResult) result;
    JSONObject data = new JSONObject();
    JsonHelper.putString(data, "achievementId", updateAchievementResult.getAchievementId());
    // The echoed value is the requested count, not a count read back from the result.
    JsonHelper.putValue(data, "numSteps", numSteps);
    JsonHelper.putValue(data, "requestId", requestId);

    final int statusCode = updateAchievementResult.getStatus().getStatusCode();
    if (statusCode == GamesStatusCodes.STATUS_OK) {
      plugin.sendJson("SET_ACHIEVEMENT_STEPS_SUCCEEDED", data);
    } else {
      plugin.respondWithError("SET_ACHIEVEMENT_STEPS_FAILED", statusCode, data);
    }
  }
}
