/*
 * An AIR extension context that is also the plugin's ResultListener. Its function map links each
 * name in FUNCTIONS to a GamesFunction, and messages from the plugin go back to AIR as async
 * status events. onEvent finds AIR's activity wrapper by reflection and registers two proxies on
 * it. One forwards activity results and the other forwards activity state changes, both to the
 * same PluginEvent.
 */
package c.m.x.a.gpg29;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class gpgplugin extends FREContext implements ResultListener
{
	/**
	 * Named only as a string and loaded at run time, so this class links without AIR's runtime
	 * classes.
	 */
	private static final String WRAPPER = "com.adobe.air.AndroidActivityWrapper";
	private static final String[] FUNCTIONS = { "init", "connectClient", "connect", "isConnected", "signOut", "setScope",
		"unlockAchievement", "incrementAchievement", "revealAchievement", "setAchievementSteps", "loadAchievements",
		"submitScore", "loadTopScores", "loadPlayerCenteredScores", "loadLeaderboardMetadata", "loadAllLeaderboardMetadata",
		"showAchievements", "showLeaderboard", "showAllLeaderboards", "getPlayerId", "getPlayerDisplayName",
		"getPlayerIconUrl", "getPlayerHiResImageUrl" };

	GamesHandler handler;

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		// A new map is built on each call, and each name gets its own GamesFunction holding that
		// name.
		for (String name : FUNCTIONS) functions.put( name, new GamesFunction( name ) );
		return functions;
	}

	@Override
	public void onMessage(String status, String message)
	{
		// Sends the message to AIR with the status as the event code and the message as the level.
		dispatchStatusEventAsync(status, message);
	}

	@Override
	public void onEvent(final PluginEvent event)
	{
		try
		{
			Class<?> wrapperClass = Class.forName(WRAPPER);
			// A static getter, so it is invoked with a null target.
			Object wrapper = wrapperClass.getMethod("GetAndroidActivityWrapper").invoke(null);
			register(wrapper, "addActivityResultListener", WRAPPER + "$ActivityResultCallback", new ActivityResultHandler(this, event));
			// The method name must match the wrapper's method exactly as written, or getMethod
			// throws.
			register(wrapper, "addActivityStateChangeListner", WRAPPER + "$StateChangeCallback", new ActivityStateHandler(event));
		}
		catch (Exception ex)
		{
			// Any lookup failure is only logged, and a failure on the second call leaves the first
			// listener registered.
			Log.e("[MMGGGPlugin]", "Could not reach AIR's activity wrapper", ex);
		}
	}

	@Override
	public void dispose()
	{
	}

	private static void register(Object wrapper, String method, String callbackName, InvocationHandler handler) throws Exception
	{
		Class<?> callback = Class.forName(callbackName);
		// Uses the callback's own class loader so the proxy interface resolves where AIR loaded
		// it.
		Object proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] { callback }, handler);
		wrapper.getClass().getMethod(method, callback).invoke(wrapper, proxy);
	}
}
