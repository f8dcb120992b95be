/*
 * Reports the result of loadTopScores as LOAD_SCORES_SUCCEEDED with a "scores" array built by
 * JsonHelper.scoreToJson, or as LOAD_SCORES_FAILED with errorId and message. leaderboardId,
 * collection, maxResults, forceReload and requestId are echoed in both payloads; timeSpan is not
 * kept, so it never appears.
 */
package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadScoresCallback implements
		ResultCallback {
	final GamesHandler owner;
	final String leaderboardId;
	final int collection;
	final int maxResults;
	final boolean forceReload;
	final int requestId;

	/**
	 * Holds the request parameters until the asynchronous result arrives, since the result itself
	 * does not repeat them.
	 */
	LoadScoresCallback(GamesHandler owner, String leaderboardId,
			int collection, int maxResults, boolean forceReload, int requestId) {
		this.owner = owner;
		this.leaderboardId = leaderboardId;
		this.collection = collection;
		this.maxResults = maxResults;
		this.forceReload = forceReload;
		this.requestId = requestId;
	}

	@Override
	public final void onResult(Result result) {
		Leaderboards.LoadScoresResult scoresResult = ((Leaderboards.LoadScoresResult)result);

        // Built before the status check so that both branches send the echoed request fields.
        JSONObject json = new JSONObject();
        JsonHelper.putString(json, "leaderboardId", this.leaderboardId);
        JsonHelper.putValue(json, "collection", this.collection);
        JsonHelper.putValue(json, "maxResults", this.maxResults);
        JsonHelper.putValue(json, "forceReload", this.forceReload);
        JsonHelper.putValue(json, "requestId", this.requestId);
		int statusCode = scoresResult.getStatus().getStatusCode();
		// Only STATUS_OK reads the scores; every other code, including partial-network codes such
		// as 3, goes to the failure branch.
		if(statusCode == GamesStatusCodes.STATUS_OK) {
			JSONArray scores = new JSONArray();
			for(LeaderboardScore score : scoresResult.getScores()) {
				scores.put(JsonHelper.scoreToJson(score));
			}

            JsonHelper.putValue(json,"scores",scores);
			this.owner.sendJson("LOAD_SCORES_SUCCEEDED", json);
		}
		else {
			// An unmapped status code becomes "Unknown Error"; for code 15, the message is the
			// timeout sentence.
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

			this.owner.send("LOAD_SCORES_FAILED", errMsg);
		}
		// Released after either branch, once the scores have been copied into JSON.
		scoresResult.release();
	}
}
