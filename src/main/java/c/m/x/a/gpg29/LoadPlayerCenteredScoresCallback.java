package c.m.x.a.gpg29;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadPlayerCenteredScoresCallback implements
		ResultCallback {
	final GamesHandler owner;
	final String leaderboardId;
	final int collection;
	final int maxResults;
	final boolean forceReload;
	final int requestId;

	LoadPlayerCenteredScoresCallback(GamesHandler owner,
			String leaderboardId, int collection, int maxResults,
			boolean forceReload, int requestId) {
		super();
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
        JSONObject json = new JSONObject();
        JsonHelper.putString(json, "leaderboardId", this.leaderboardId);
        JsonHelper.putValue(json, "collection", Integer.valueOf(this.collection));
        JsonHelper.putValue(json, "maxResults", Integer.valueOf(this.maxResults));
        JsonHelper.putValue(json, "forceReload", Boolean.valueOf(this.forceReload));
        JsonHelper.putValue(json, "requestId", Integer.valueOf(this.requestId));
		int statusCode = scoresResult.getStatus().getStatusCode();
		if(statusCode == 0) {
			JSONArray scores = new JSONArray();
			Iterator iterator = scoresResult.getScores().iterator();
			while(iterator.hasNext()) {
				Object score = iterator.next();
				scores.put(JsonHelper.scoreToJson(((LeaderboardScore)score)));
			}

            JsonHelper.putValue(json,"scores",scores);
			this.owner.sendJson("LOAD_SCORES_SUCCEEDED", json);
		}
		else {
			String eventMsg = this.owner.errorMessages.get(Integer.valueOf(statusCode));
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
				errMsg = "{\'errorId\':-1000,\'message\':\'parse failed\'}";
			}

			this.owner.send("LOAD_SCORES_FAILED", errMsg);
		}
		scoresResult.release();
	}
}
