/*
 * Turns the result of loadAllLeaderboardMetadata into an event. On STATUS_OK, each leaderboard
 * becomes a JSON object in a "leaderboards" array sent as LOAD_LEADERBOARD_METADATA_SUCCEEDED;
 * otherwise the status code and its message are sent as LOAD_LEADERBOARD_METADATA_FAILED. Both
 * payloads carry requestId.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LeaderboardMetadataCallback implements
		ResultCallback {
	final GamesHandler owner;
	final int requestId;

	LeaderboardMetadataCallback(GamesHandler owner, int requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}

	@Override
	public final void onResult(Result result) {
		Leaderboards.LeaderboardMetadataResult metadataResult = ((Leaderboards.LeaderboardMetadataResult)result);
		JSONObject json = new JSONObject();
		JsonHelper.putValue(json, "requestId", this.requestId);
		int statusCode = metadataResult.getStatus().getStatusCode();
		if(statusCode == GamesStatusCodes.STATUS_OK) {
			JSONArray leaderboards = new JSONArray();
			for(Leaderboard leaderboard : metadataResult.getLeaderboards()) {
				leaderboards.put(JsonHelper.leaderboardToJson(leaderboard));
			}

			JsonHelper.putValue(json, "leaderboards", leaderboards);
			this.owner.sendJson("LOAD_LEADERBOARD_METADATA_SUCCEEDED", json);
		}
		else {
			// Codes missing from GamesHandler.errorMessages become "Unknown Error"; for status 4
			// the failure payload holds requestId, errorId 4 and the network-error message.
			String eventMsg = this.owner.errorMessages.get(statusCode);
			if(eventMsg == null) {
				eventMsg = "Unknown Error";
			}

			String errMsg = "";
			try {
				json.put("errorId", statusCode);
				json.put("message", eventMsg);
				errMsg = json.toString();
			}
			catch(JSONException ex) {
				ex.printStackTrace();
				// Fallback payload used only if adding errorId or message throws.
				errMsg = "{'errorId':-1000,'message':'parse failed'}";
			}

			this.owner.send("LOAD_LEADERBOARD_METADATA_FAILED", errMsg);
		}
		// Released after either branch, once the leaderboards have been copied into JSON, so the
		// result's buffer is freed.
		metadataResult.release();
	}
}
