/*
 * Sends leaderboard metadata back through the plugin as JSON once a metadata load finishes. The
 * requested leaderboard id and request id are stored at construction and echoed in every reply. On
 * STATUS_OK, JsonHelper.leaderboardToJson converts each returned leaderboard into an entry of the
 * "leaderboards" array. Any other status goes to respondWithError with its code.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadLeaderboardMetadataCallback implements ResultCallback {
  final int requestId;
  final String leaderboardId;
  final GamesHandler plugin;

  LoadLeaderboardMetadataCallback(GamesHandler plugin, String leaderboardId, int requestId) {
    this.plugin = plugin;
    this.leaderboardId = leaderboardId;
    this.requestId = requestId;
  }

  @Override
  public final void onResult(Result result) {
    Leaderboards.LeaderboardMetadataResult metadataResult =
        (Leaderboards.LeaderboardMetadataResult) result;
    JSONObject data = new JSONObject();
    JsonHelper.putString(data, "leaderboardId", leaderboardId);
    JsonHelper.putValue(data, "requestId", requestId);

    final int statusCode = metadataResult.getStatus().getStatusCode();
    if (statusCode == GamesStatusCodes.STATUS_OK) {
      JSONArray jsonLeaderboards = new JSONArray();
      for (Leaderboard leaderboard : metadataResult.getLeaderboards()) {
        jsonLeaderboards.put(JsonHelper.leaderboardToJson(leaderboard));
      }

      JsonHelper.putValue(data, "leaderboards", jsonLeaderboards);
      plugin.sendJson("LOAD_LEADERBOARD_METADATA_SUCCEEDED", data);
    } else {
      plugin.respondWithError("LOAD_LEADERBOARD_METADATA_FAILED", statusCode, data);
    }
    // Called after both branches, so the result's leaderboard buffer is freed on success and
    // failure alike.
    metadataResult.release();
  }
}
