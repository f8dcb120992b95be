/*
 * Connects a host activity to the Games API and relays outcomes as named string events through
 * ResponseRelay's send, sendJson and sendError. connectClient builds the GoogleApiClient and must
 * run before any call that touches apiClient. Each achievement and leaderboard method hands its
 * PendingResult to a callback object that reports back through this handler. The resolving,
 * signInRequested, connectRequested, connected and wasConnected flags are shared by the connection
 * callbacks, activity results and lifecycle hooks; they decide when sign-in UI appears and when
 * SIGN_IN_SUCCEEDED or SIGNED_OUT is emitted.
 */
package c.m.x.a.gpg29;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREBitmapData;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GamesHandler extends ResponseRelay implements PluginEvent, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Maps Games status codes to readable messages for respondWithError and the result callbacks;
	 * codes missing from the map are reported as "Unknown Error".
	 */
	final static HashMap<Integer,String> errorMessages = new HashMap<Integer,String>();

    /**
     * Null until connectClient builds it; connect, signOut and the request methods dereference it
     * directly, so connectClient has to come first.
     */
    protected GoogleApiClient apiClient;
    /**
     * OAuth scope for getAuthToken; null or empty selects the default games scope.
     */
    protected String scope = null;
    /**
     * True while a resolution activity started by onConnectionFailed is pending; until
     * onActivityResult clears it for request code 9001, further connection failures are ignored.
     */
    protected boolean resolving = false;
    /**
     * Set by connectClient when fetchCollection is positive; like signInRequested, it lets one
     * connection failure open resolution UI and is cleared once used.
     */
    protected boolean connectRequested = false;
    protected boolean signInRequested = false;
    protected boolean connected = false;
    protected int defaultCollection = 1;
    /**
     * Records that SIGN_IN_SUCCEEDED was already sent, so reconnects stay silent, and so a view
     * reset sends SIGNED_OUT only if the player had signed in.
     */
    private boolean wasConnected = false;
	private Map<String,FREBitmapData> bitmapCache;
    protected boolean ready;

	/**
	 * Hands itself to listener.onEvent while apiClient is still null, so no request may run before
	 * connectClient.
	 */
	public GamesHandler(Activity activity, ResultListener listener)
	{
		super(activity, listener);
		wasConnected = false;
		bitmapCache = new HashMap<String,FREBitmapData>();
		listener.onEvent(this);
		ready = false;
	}

	@Override
	public final void onActivityResult( int requestCode, int resultCode )
	{
		Log.d("[MMGGGPlugin]", "AResult->");

		boolean fullScreenViewShowing = false;
        if (resultCode == 10001)
        {
        	// Service was disconnected, attempt to reconnect.
        	fullScreenViewShowing = true;
        }
        
        // These three request codes are the ones showAchievements, showLeaderboard and
        // showAllLeaderboards start their views with; each dismissal is reported whatever the
        // result code.
        if (requestCode == 145145234)
        {
            send("ACHIEVEMENTS_VIEW_DISMISSED", "");
        }
        else if (requestCode == 145145235)
        {
            send("LEADERBOARD_VIEW_DISMISSED", "");
        }
        else if (requestCode == 145145236)
        {
            send("ALL_LEADERBOARDS_VIEW_DISMISSED", "");
        }
        else
        {
            // Only a dismissed games view triggers the reset below
            fullScreenViewShowing = false;
        }
        
        // 9001 is the request code onConnectionFailed gives to startResolutionForResult, so this
        // branch ends a sign-in resolution; clearing resolving lets the next failure be handled
        // again.
        if (requestCode == 9001)
        {
        	Log.d("[MMGGGPlugin]", "Activity result sign in, response=" + resultCode);
        	this.signInRequested = false;
            resolving = false;
            int requestResult = -1;

            switch (resultCode)
            {
            	// Success retries the connection and returns at once, skipping the failure event
            	// and the view reset; onConnected then reports the sign-in.
            	case Activity.RESULT_OK:
            		apiClient.connect();
                    return;
                // These result codes map to the codes given to SignInErrorMessages.getMessage; for
                // example, 10003 yields requestResult 3.
                case 10002:
                	requestResult = 1;
                    break;
                case 10003:
                	requestResult = 3;
                    break;
                case 10004:
                	requestResult = 2;
                    break;
                // Any other result, such as RESULT_CANCELED (0), leaves requestResult at -1 and
                // sets resultCode to -1, so SIGN_IN_FAILED carries the generic message and code
                // -1.
                default:
                    resultCode = -1;
                    break;
            }

            wasConnected = false;
            connected = false;
            String reason = requestResult != -1 ? SignInErrorMessages.getMessage(requestResult) : "There was a problem with sign in.  Please try again later.";
			sendError("SIGN_IN_FAILED", reason, resultCode);

        }

        // A games view that returned 10001 drops the connection; SIGNED_OUT goes out only if a
        // sign-in had been reported.
        if (fullScreenViewShowing)
        {
			Log.d("[MMGGGPlugin]", "State change during view display: reset connection.");
            if (this.apiClient != null)
            {
                this.apiClient.disconnect();
                connected = false;
                if (wasConnected)
                {
	    			Log.d("[MMGGGPlugin]", "ICS->LASTSTATE");
                    send("SIGNED_OUT", "");
                }
                else
                {
	    			Log.d("[MMGGGPlugin]", "ICS->NOSTATE");
                }
                // Re-reads the client's state, so the next onConnected decides afresh whether to
                // send SIGN_IN_SUCCEEDED.
                wasConnected = this.isConnected();
            }
        }
	}

	/**
	 * Builds a new client with the Games API and games scope, then starts connecting; the outcome
	 * arrives later through onConnected or onConnectionFailed. suppressPopup hides the connecting
	 * popup.
	 */
	public final void connectClient( int fetchCollection, boolean suppressPopup )
	{
		Games.GamesOptions gOptions = Games.GamesOptions.builder().setShowConnectingPopup(!suppressPopup).build();
		Log.d("[MMGGGPlugin]", "Set gOptions showConnecting=" +  !suppressPopup );

		Log.d("[MMGGGPlugin]", "ACTIVITY: " + activity );

		Log.d("[MMGGGPlugin]", "PRE API:");
		try
		{
			Log.d("[MMGGGPlugin]", "Builder instance.");
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder( activity );
			Log.d("[MMGGGPlugin]", "Builder is: " + builder );

			builder = builder.addConnectionCallbacks( this );
			builder = builder.addOnConnectionFailedListener( this );
			builder = builder.addApi( Games.API, gOptions );
			builder.addScope( Games.SCOPE_GAMES );
			Log.d("[MMGGGPlugin]", "Post api");

			builder.setViewForPopups(activity.getWindow().getDecorView());
			Log.d("[MMGGGPlugin]", "Prebuild");
			this.apiClient = builder.build();
			Log.d("[MMGGGPlugin]", "did build");
		}
		catch (Exception ex)
		{
			// A build failure is only logged and leaves apiClient as it was (null on a first
			// call); the connect below then throws, and that exception is caught too.
			Log.e("[MMGGGPlugin]", "Exception during construction");
			ex.printStackTrace();
		}

		Log.d("[MMGGGPlugin]", "POST CLIENT: " + this.apiClient );

		// Set before connect so that onConnectionFailed sees whether this attempt may show
		// resolution UI.
		this.connectRequested = fetchCollection > 0;
		Log.d("[MMGGGPlugin]", "PRECONNECT");

		try
		{
			this.apiClient.connect();
		}
		catch ( Exception ex )
		{
			Log.d("[MMGGGPlugin]", "CONNECT EXCEPT! " + ex.getLocalizedMessage() );
			ex.printStackTrace();
		}
		Log.d("[MMGGGPlugin]", "POSTCONNECT");
    }
	
	static
	{
		errorMessages.put( 3002, "Cannot increment non-incremental achievement."  );
		errorMessages.put( 3001, "Unknown achievement Id.");
		errorMessages.put( 3003, "Indicates that the incremental achievement was also unlocked when the call was made to increment the achievement.");
		errorMessages.put( 3000, "An incremental achievement cannot be unlocked directly, so the call to unlock achievement failed.");
		errorMessages.put( 8, "The developer has misconfigured their application in some way.");
		errorMessages.put( 2, "The GamesClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed."  );
		errorMessages.put( 9, "The specified game ID was not recognized by the server.");
		errorMessages.put( 1, "An unspecified error occurred; no more specific information is available. The device logs may provide additional data.");
		errorMessages.put( 14, "Was interrupted while waiting for the result.");
		errorMessages.put( 7002, "Constant indicating that real-time room ID provided by the user is not a valid or it is not currently active real-time room.");
		errorMessages.put( 7, "The game is not licensed to the user. Further calls will return the same code.");
		errorMessages.put( 6000, "The user is not allowed to create a new multiplayer game at this time. This could occur if the user has too many outstanding invitations already.");
		errorMessages.put( 6001, "The user attempted to invite another user who was not authorized to see the game. This can occur if a trusted tester invites a user who is not a trusted tester while the game is unpublished. In this case, the invitations will not be sent.");
		errorMessages.put( 4, "A network error occurred while attempting to retrieve fresh data, and no data was available locally.");
		errorMessages.put( 5, "A network error occurred while attempting to modify data, but the data was successfully modified locally and will be updated on the network the next time the device is able to sync.");
		errorMessages.put( 6, "A network error occurred while attempting to perform an operation that requires network access. The operation may be retried later.");
		errorMessages.put( 3, "A network error occurred while attempting to retrieve fresh data, but some locally cached data was available. The data returned may be stale and/or incomplete."  );
		errorMessages.put( 0, "The operation was successful."  );
		errorMessages.put( 7007, "Trying to start a join/create operation while another is already in flight.");
		errorMessages.put( 7003, "Constant indicating that the ID of the participant provided by the user is not currently connected to the client in the real-time room.");
		errorMessages.put( 7000, "Failed to initialize the network connection for a real-time room.");
		errorMessages.put( 7005, "The room is not currently active. This action cannot be performed on an inactive room.");
		errorMessages.put( 7001, "Failed to send message to the peer participant for a real-time room.");
		errorMessages.put( 7004, "Failed to send message to the peer participant for a real-time room, since the user has not joined the room.");
		errorMessages.put( 2000, "Some of the batched network operations succeeded."  );
		errorMessages.put( 2001, "All of the request update operations attempted failed.");
		errorMessages.put( 15, "The operation timed out while awaiting the result.");
	}

	/**
	 * Writes errorId and message into the caller's data object, which must be non-null, then sends
	 * it as a string; for example, status 7 gives the not-licensed message, and an unmapped code
	 * gives "Unknown Error".
	 */
	public final void respondWithError( String event, int statusCode, JSONObject data )
	{
		JsonHelper.putValue( data, "errorId", statusCode );
		JsonHelper.putString( data, "message", errorMessages.getOrDefault( statusCode, "Unknown Error" ) );
		send( event, data.toString() );
	}

	/**
	 * Stores the scope, then fetches a token with it on an AsyncTask, because
	 * GoogleAuthUtil.getToken blocks and must not run on the main thread.
	 */
	@TargetApi(3)
	public final void setScope( String scope )
	{
		this.scope = scope;

		AuthTokenTask tokenTask = new AuthTokenTask( this );
		tokenTask.execute( new Object[]{ null } );
	}

	/**
	 * Like the request methods below, it returns at once; the callback keeps requestId so that the
	 * event it later sends can be matched to this call.
	 */
	public final void unlockAchievement( final String achievementId, final int requestId )
	{
		PendingResult<Achievements.UpdateAchievementResult> unlockResult = Games.Achievements.unlockImmediate( this.apiClient, achievementId );
		UnlockAchievementCallback unlockCallback = new UnlockAchievementCallback( this, requestId );
		unlockResult.setResultCallback( unlockCallback );
	}

	public final void incrementAchievement( final String achievementId, final int amount, final int requestId )
	{
		PendingResult<Achievements.UpdateAchievementResult> incrementResult = Games.Achievements.incrementImmediate( this.apiClient, achievementId, amount );
		IncrementAchievementCallback incrementCallback = new IncrementAchievementCallback( this, amount, requestId );
		incrementResult.setResultCallback( incrementCallback );
	}

	/**
	 * timeSpan goes only to the Games API; the callback echoes leaderboardId, collection,
	 * maxResults, forceReload and requestId, but not timeSpan.
	 */
	public final void loadTopScores( final String leaderboardId, final int timeSpan, final int collection, final int maxResults, final boolean forceReload, final int requestId )
	{
		PendingResult<Leaderboards.LoadScoresResult> loadResult = Games.Leaderboards.loadTopScores( this.apiClient, leaderboardId, timeSpan, collection, maxResults, forceReload );
		LoadScoresCallback loadCallback = new LoadScoresCallback( this, leaderboardId, collection, maxResults, forceReload, requestId );
		loadResult.setResultCallback( loadCallback );
	}

	public final void loadLeaderboardMetadata( final String leaderboardId, final int requestId, final boolean forceReload )
	{
		PendingResult<Leaderboards.LeaderboardMetadataResult> loadResult = Games.Leaderboards.loadLeaderboardMetadata( this.apiClient, leaderboardId, forceReload );
		LoadLeaderboardMetadataCallback loadCallback = new LoadLeaderboardMetadataCallback( this, leaderboardId, requestId );
		loadResult.setResultCallback( loadCallback );
	}

	public final void submitScore( final String leaderboardId, final long score, final int requestId, final String scoreTag )
	{
		PendingResult<Leaderboards.SubmitScoreResult> submitResult = Games.Leaderboards.submitScoreImmediate( this.apiClient, leaderboardId, score, scoreTag );
		SubmitScoreCallback submitCallback = new SubmitScoreCallback( this, leaderboardId, score, requestId );
		submitResult.setResultCallback( submitCallback );
	}

	/**
	 * False both before connectClient has built a client and while that client is disconnected.
	 */
	public final boolean isConnected()
	{
		if ( this.apiClient == null ) return false;
		return this.apiClient.isConnected();
	}

	/**
	 * Does nothing if already connected. Otherwise it marks the attempt as user-requested, so a
	 * failure opens resolution UI, and clears wasConnected, so success sends SIGN_IN_SUCCEEDED
	 * again.
	 */
	public final void connect()
	{
		if ( !this.isConnected() )
		{
			this.signInRequested = true;
			wasConnected = false;
			this.apiClient.connect();
		}
	}

	public final void loadAchievements( final int requestId, final boolean forceReload )
	{
		PendingResult<Achievements.LoadAchievementsResult> loadResult = Games.Achievements.load( this.apiClient, forceReload );
		LoadAchievementsCallback loadCallback = new LoadAchievementsCallback( this, requestId );
		loadResult.setResultCallback( loadCallback );
	}

	public final void showLeaderboard( final String id )
	{
		Intent leaderboardIntent = Games.Leaderboards.getLeaderboardIntent( this.apiClient, id );
		activity.startActivityForResult( leaderboardIntent, 145145235 );
	}

	public final void revealAchievement( final String achievementId, final int requestId )
	{
		PendingResult<Achievements.UpdateAchievementResult> revealResult = Games.Achievements.revealImmediate( this.apiClient, achievementId );
		RevealAchievementCallback revealCallback = new RevealAchievementCallback( this, requestId );
		revealResult.setResultCallback( revealCallback );
	}

	public final void setAchievementSteps( final String achievementId, final int steps, final int requestId )
	{
		PendingResult<Achievements.UpdateAchievementResult> stepsSetResult = Games.Achievements.setStepsImmediate( this.apiClient, achievementId, steps );
		SetAchievementStepsCallback stepsSetCallback = new SetAchievementStepsCallback( this, steps, requestId );
		stepsSetResult.setResultCallback( stepsSetCallback );
	}

	public final void loadPlayerCenteredScores( final String leaderboardId, final int timeSpan, final int collection, final int maxResults, final boolean forceReload, final int requestId )
	{
		PendingResult<Leaderboards.LoadScoresResult> loadResult = Games.Leaderboards.loadPlayerCenteredScores( this.apiClient, leaderboardId, timeSpan, collection, maxResults, forceReload );
		LoadPlayerCenteredScoresCallback loadCallback = new LoadPlayerCenteredScoresCallback( this, leaderboardId, collection, maxResults, forceReload, requestId );
		loadResult.setResultCallback( loadCallback );
	}

	/**
	 * Games.signOut goes through the client before it is disconnected; SIGNED_OUT is sent in every
	 * case, and clearing wasConnected makes the next sign-in report success.
	 */
	public final void signOut()
	{
		this.signInRequested = false;
		Games.signOut( this.apiClient );
		this.apiClient.disconnect();
		this.connected = false;
		this.wasConnected = false;
		this.send("SIGNED_OUT","");
	}

	public final void loadAllLeaderboardMetadata( final int requestId, final boolean forceReload )
	{
		PendingResult<Leaderboards.LeaderboardMetadataResult> loadResult = Games.Leaderboards.loadLeaderboardMetadata( this.apiClient, forceReload );
		LeaderboardMetadataCallback loadCallback = new LeaderboardMetadataCallback( this, requestId );
		loadResult.setResultCallback( loadCallback );
	}

	/**
	 * Returns "" when not connected, while the URL getters below return null, so callers have to
	 * handle both.
	 */
	public final String getPlayerId()
	{
		if ( !this.isConnected() ) return "";
		return Games.Players.getCurrentPlayerId( this.apiClient );
	}

	public final String getPlayerIconUrl()
	{
		if ( !this.isConnected() ) return null;
		return Games.Players.getCurrentPlayer( this.apiClient ).getIconImageUrl();
	}

	public final String getPlayerHiResImageUrl()
	{
		if (!this.isConnected())
		{
			return null;
		}
		return Games.Players.getCurrentPlayer(this.apiClient).getHiResImageUrl();
	}

	public final  String getPlayerDisplayName()
	{
		if ( !this.isConnected() )
		{
			return "";
		}
		return Games.Players.getCurrentPlayer(apiClient).getDisplayName();
	}

	/**
	 * Blocks on GoogleAuthUtil.getToken, so it runs from AuthTokenTask. It reports through events
	 * and also returns the token, or null on any failure.
	 */
	public final String getAuthToken()
	{
		if ( !this.isConnected() )
		{
			this.sendError( "LOAD_AUTH_TOKEN_FAILED", "Not signed in", 404 );
			return null;
		}

		String authToken = "";

		String scopeToUse = "";
		// A null or empty scope falls back to the default games scope string.
		if ( this.scope == null )
		{
			scopeToUse = "oauth2: https://www.googleapis.com/auth/games";
		}
		else if ( this.scope.equals( "" ) )
		{
			scopeToUse = "oauth2: https://www.googleapis.com/auth/games";
		}
		else
		{
			scopeToUse = this.scope;
		}

		try
		{
			Log.d("[MMGGGPlugin]", "try get token...oo" );
			authToken = GoogleAuthUtil.getToken( activity, Games.getCurrentAccountName( this.apiClient ), scopeToUse );
		}
		catch ( UserRecoverableAuthException ex )
		{
			// For a recoverable error it launches the activity the exception carries, yet still
			// reports failure with code 2001.
			activity.startActivity( ex.getIntent() );
			this.sendError( "LOAD_AUTH_TOKEN_FAILED", ex.getLocalizedMessage(), 2001 );
			ex.printStackTrace();
			return null;
		}
		catch ( IOException ex )
		{
			this.sendError( "LOAD_AUTH_TOKEN_FAILED", "IO Error", 2000 );
			ex.printStackTrace();
			return null;
		}
		catch ( GoogleAuthException ex )
		{
			this.sendError( "LOAD_AUTH_TOKEN_FAILED", ex.getLocalizedMessage(), 2001 );
			ex.printStackTrace();
			return null;
		}

		Log.d("[MMGGGPlugin]", "Got token" );
		JSONObject json = new JSONObject();
		JsonHelper.putString( json, "token", authToken );
		this.sendJson( "LOAD_AUTH_TOKEN_SUCCEEDED", json );
		
		return authToken;
	}

	public final void showAchievements()
	{
		Intent achievementsIntent = Games.Achievements.getAchievementsIntent( this.apiClient );
		activity.startActivityForResult( achievementsIntent, 145145234 );
	}

	public final void showAllLeaderboards()
	{
		Intent allLeaderboardsIntent = Games.Leaderboards.getAllLeaderboardsIntent( this.apiClient );
		activity.startActivityForResult( allLeaderboardsIntent, 145145236);
	}

	@Override
	public final void onStarted()
	{
		Log.d("[MMGGGPlugin]", "Container.onStarted" );
	}

	/**
	 * Reconnects when the container restarts, pairing with the disconnect in onStopped; no request
	 * flag is set here, so a failure shows no resolution UI.
	 */
	@Override
	public final void onRestarted()
	{
		Log.d("[MMGGGPlugin]", "Container.onRestarted" );
		if (this.apiClient != null)
		{
			this.apiClient.connect();
		}
	}

	@Override
	public final void onResumed()
	{
		Log.d("[MMGGGPlugin]", "Container.onResumed" );
	}

	@Override
	public final void onPaused()
	{
		Log.d("[MMGGGPlugin]", "Container.onPaused" );
	}

	@Override
	public final void onStopped()
	{
		Log.d("[MMGGGPlugin]", "Container.onStopped" );
		if (this.apiClient != null && this.apiClient.isConnected())
		{
            this.apiClient.disconnect();
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration config)
	{
		Log.d("[MMGGGPlugin]", "CONFIG NOW:" + config.orientation );
	}

	/**
	 * SIGN_IN_SUCCEEDED is sent only on a transition from not signed in; reconnects after
	 * suspension or restart leave wasConnected true and stay silent.
	 */
	@Override
	public final void onConnected(Bundle connectionHint)
	{
		Log.d("[MMGGGPlugin]", "Connected! (sign in)");
		this.connected = true;
		if (!wasConnected)
		{
			send("SIGN_IN_SUCCEEDED", "");
		}
		wasConnected = true;
	}

	/**
	 * A failure that nobody requested, such as the reconnect in onRestarted, only marks the
	 * handler disconnected. A requested failure clears both request flags, so it is handled once.
	 * It then either starts resolution with request code 9001 or shows the Play services error
	 * dialog, and falls back to SIGN_IN_FAILED with code -1 when no dialog exists.
	 */
	@Override
	public final void onConnectionFailed(ConnectionResult result)
	{
		Log.d("[MMGGGPlugin]", "Connection failed: " + result);
		if (this.resolving)
		{
            Log.d("[MMGGGPlugin]", "Already resolving.");
			return;
		}
        
        if (this.signInRequested || this.connectRequested)
		{
            Log.d("[MMGGGPlugin]", "Will resolve");

			boolean tempResolving = false;
			this.connectRequested = false;
			this.signInRequested = false;
            if (result.hasResolution())
            {
            	try
                {
                    tempResolving = true;
                    // resolving stays true only if the activity actually started; if sending the
                    // intent fails, connect is retried instead.
                    result.startResolutionForResult( this.activity, 9001 );
                }
                catch ( IntentSender.SendIntentException ex )
                {
                    this.apiClient.connect();
                    tempResolving = false;
                }
            }
            else
            {
            	Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog( result.getErrorCode(), this.activity, 9001 );
                if (errorDialog != null)
                {
                    errorDialog.show();
                }
                else
                {
					this.sendError("SIGN_IN_FAILED", "There was an error with sign in.  Please try again later.", -1 );
                }

				this.wasConnected = false;
				this.connected = false;
            }            
            // Assigned once at the end, so a failed startResolutionForResult leaves resolving
            // false.
            resolving = tempResolving;
		}
		this.connected = false;
	}

	/**
	 * Reconnects at once; wasConnected is still true, so the resulting onConnected does not resend
	 * SIGN_IN_SUCCEEDED.
	 */
	@Override
	public final void onConnectionSuspended(int cause)
	{
		Log.d("[MMGGGPlugin]", "Connection suspended; reconnect.");
		this.apiClient.connect();
	}

	@Override
	public final void onDestroyed()
	{
		Log.d("[MMGGGPlugin]", "Container.onDestroyed" );
	}
}
