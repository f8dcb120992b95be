/*
 * Reports the outcome of a leaderboard score submission through the plugin as JSON. The
 * leaderboard id, score and request id are captured at construction and echoed in the reply, so
 * the result contributes only its status code. STATUS_OK sends a success event, and anything else
 * goes to respondWithError.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONObject;

final class SubmitScoreCallback implements ResultCallback {
  final int requestId;
  final long score;
  final String leaderboardId;
  final GamesHandler plugin;

  SubmitScoreCallback(GamesHandler plugin, String leaderboardId, long score, int requestId) {
    this.plugin = plugin;
    this.leaderboardId = leaderboardId;
    this.score = score;
    this.requestId = requestId;
  }

  @Override
  public final void onResult(Result result) {
    Leaderboards.SubmitScoreResult submitResult = (Leaderboards.SubmitScoreResult) result;
    JSONObject data = new JSONObject();
    JsonHelper.putString(data, "leaderboardId", leaderboardId);
    // The score stays a long, so values beyond int range are echoed intact.
    JsonHelper.putValue(data, "score", score);
    JsonHelper.putValue(data, "requestId", requestId);

    final int statusCode = submitResult.getStatus().getStatusCode();
    if (statusCode == GamesStatusCodes.STATUS_OK) {
      plugin.sendJson("SUBMIT_SCORE_SUCCEEDED", data);
    } else {
      plugin.respondWithError("SUBMIT_SCORE_FAILED", statusCode, data);
    }
  }
}
