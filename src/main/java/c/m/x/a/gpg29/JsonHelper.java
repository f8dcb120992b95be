/*
 * Converts leaderboard and score objects into JSONObjects and provides two put helpers that log
 * encoding errors instead of throwing them. putString replaces null with an empty string, so its
 * key is always present. putValue goes through putOpt, which leaves the key out entirely when the
 * value is null.
 */
package c.m.x.a.gpg29;

import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
  public static JSONObject leaderboardToJson(Leaderboard leaderboard) {
    JSONObject json = new JSONObject();
    putString(json, "name", leaderboard.getDisplayName());
    putString(json, "leaderboardId", leaderboard.getLeaderboardId());
    putValue(json, "scoreOrder", leaderboard.getScoreOrder());
    return json;
  }

  public static JSONObject scoreToJson(LeaderboardScore score) {
    JSONObject scoreJson = new JSONObject();
    putString(scoreJson, "displayRank", score.getDisplayRank());
    putString(scoreJson, "displayScore", score.getDisplayScore());
    putValue(scoreJson, "rank", score.getRank());
    putValue(scoreJson, "score", score.getRawScore());
    putString(scoreJson, "playerName", score.getScoreHolderDisplayName());
    putString(scoreJson, "playerId", score.getScoreHolder().getPlayerId());
    putValue(scoreJson, "timestamp", score.getTimestampMillis());
    putValue(scoreJson, "scoreTag", score.getScoreTag());
    // A null Uri is passed on as null, so putValue omits the key rather than calling toString on
    // null.
    putValue(scoreJson, "hiResImageUri", score.getScoreHolderHiResImageUri() == null ? null : score.getScoreHolderHiResImageUri()
        .toString());
    putValue(scoreJson, "hiResImageUrl", score.getScoreHolderHiResImageUrl());
    putValue(scoreJson, "iconImageUri", score.getScoreHolderIconImageUri() == null ? null : score.getScoreHolderIconImageUri()
        .toString());
    putValue(scoreJson, "iconImageUrl", score.getScoreHolderIconImageUrl());
    return scoreJson;
  }

  /**
   * Objects and boxed numbers are stored as given; a null value, such as a missing scoreTag, gives
   * a score JSON with no "scoreTag" key at all.
   */
  public static void putValue(JSONObject json, String name, Object value) {
    try {
      json.putOpt(name, value);
    } catch (JSONException e) {
      Log.e("[MMGGGPlugin]", "Parse error encoding data '" + name + "':");
      e.printStackTrace();
    }
  }

  /**
   * Catches any Exception, not only JSONException, and logs the key name before the stack trace.
   */
  public static void putString(JSONObject json, String name, String value) {
    try {
      json.put(name, value == null ? "" : value);
    } catch (Exception e) {
      Log.e("[MMGGGPlugin]", "Parse error encoding data '" + name + "':");
      e.printStackTrace();
    }
  }
}
