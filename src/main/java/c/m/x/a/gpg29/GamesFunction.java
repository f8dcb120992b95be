/*
 * Dispatches a call from the AIR app to the context's GamesHandler by the function's name,
 * converting FREObject arguments to Java values and wrapping return values back. The init call
 * replaces the handler stored on the gpgplugin context, and every other name works on whatever
 * handler is there at call time, so init has to come first. Any exception is logged with the
 * function name and the call returns null, as do names that return nothing and names not listed.
 */
package c.m.x.a.gpg29;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/** One function the AIR app calls by name: init creates the context's GamesHandler, the others call it. */
final class GamesFunction implements FREFunction
{
	final String name;

	GamesFunction(String name)
	{
		this.name = name;
	}

	@Override
	public final FREObject call(FREContext context, FREObject[] args)
	{
		gpgplugin plugin = (gpgplugin)context;
		// Read once before the switch. For init this is the previous handler; before any init it
		// is null, so every other name throws and ends in the catch below.
		GamesHandler games = plugin.handler;
		try
		{
			// Arguments are read by fixed index, so a call with too few arguments throws
			// ArrayIndexOutOfBoundsException and is likewise logged.
			switch (name)
			{
				case "init": plugin.handler = new GamesHandler( plugin.getActivity(), plugin ); break;
				case "connectClient": games.connectClient( args[0].getAsInt(), args[1].getAsBool() ); break;
				case "connect": games.connect(); break;
				case "isConnected": return FREObject.newObject( games.isConnected() );
				case "signOut": games.signOut(); break;
				case "setScope": games.setScope( args[0].getAsString() ); break;
				case "unlockAchievement": games.unlockAchievement( args[0].getAsString(), args[1].getAsInt() ); break;
				case "incrementAchievement": games.incrementAchievement( args[0].getAsString(), args[1].getAsInt(), args[2].getAsInt() ); break;
				case "revealAchievement": games.revealAchievement( args[0].getAsString(), args[1].getAsInt() ); break;
				case "setAchievementSteps": games.setAchievementSteps( args[0].getAsString(), args[1].getAsInt(), args[2].getAsInt() ); break;
				case "loadAchievements": games.loadAchievements( args[0].getAsInt(), args[1].getAsBool() ); break;
				// The score arrives as a double and is cast to long, truncating toward zero:
				// 1234.9 becomes 1234.
				case "submitScore": games.submitScore( args[0].getAsString(), (long)args[1].getAsDouble(), args[2].getAsInt(), args[3].getAsString() ); break;
				case "loadTopScores": games.loadTopScores( args[0].getAsString(), args[1].getAsInt(), args[2].getAsInt(), args[3].getAsInt(), args[4].getAsBool(), args[5].getAsInt() ); break;
				case "loadPlayerCenteredScores": games.loadPlayerCenteredScores( args[0].getAsString(), args[1].getAsInt(), args[2].getAsInt(), args[3].getAsInt(), args[4].getAsBool(), args[5].getAsInt() ); break;
				case "loadLeaderboardMetadata": games.loadLeaderboardMetadata( args[0].getAsString(), args[1].getAsInt(), args[2].getAsBool() ); break;
				case "loadAllLeaderboardMetadata": games.loadAllLeaderboardMetadata( args[0].getAsInt(), args[1].getAsBool() ); break;
				case "showAchievements": games.showAchievements(); break;
				case "showLeaderboard": games.showLeaderboard( args[0].getAsString() ); break;
				case "showAllLeaderboards": games.showAllLeaderboards(); break;
				case "getPlayerId": return FREObject.newObject( games.getPlayerId() );
				case "getPlayerDisplayName": return FREObject.newObject( games.getPlayerDisplayName() );
				case "getPlayerIconUrl": return FREObject.newObject( games.getPlayerIconUrl() );
				case "getPlayerHiResImageUrl": return FREObject.newObject( games.getPlayerHiResImageUrl() );
			}
		}
		catch (Exception ex)
		{
			Log.e("[MMGGGPlugin]", "Function " + name + " failed", ex);
		}
		return null;
	}
}
