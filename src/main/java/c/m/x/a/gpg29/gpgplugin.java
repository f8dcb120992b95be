package c.m.x.a.gpg29;

import android.content.res.Configuration;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class gpgplugin extends FREContext implements ResultListener
{
	private static final String WRAPPER = "com.adobe.air.AndroidActivityWrapper";

	@Override
	public void onMessage(String status, String message)
	{
		dispatchStatusEventAsync(status, message);
	}

	@Override
	public void onEvent(final PluginEvent event)
	{
		InvocationHandler stateHandler = (proxy, m, args) -> {
			if (m.getName().equals("onConfigurationChanged"))
			{
				event.onConfigurationChanged((Configuration) args[0]);
			}
			else if (m.getName().equals("onActivityStateChanged"))
			{
				switch (args[0].toString())
				{
					case "STARTED": event.onStarted(); break;
					case "RESTARTED": event.onRestarted(); break;
					case "RESUMED": event.onResumed(); break;
					case "PAUSED": event.onPaused(); break;
					case "STOPPED": event.onStopped(); break;
					case "DESTROYED": event.onDestroyed(); break;
				}
			}
			return null;
		};
		try
		{
			Class<?> wrapperClass = Class.forName(WRAPPER);
			Object wrapper = wrapperClass.getMethod("GetAndroidActivityWrapper").invoke(null);
			register(wrapper, "addActivityResultListener", WRAPPER + "$ActivityResultCallback", new ActivityResultHandler(this, event));
			register(wrapper, "addActivityStateChangeListner", WRAPPER + "$StateChangeCallback", stateHandler);
		}
		catch (Exception ex)
		{
			Log.e("[MMGGGPlugin]", "Could not reach AIR's activity wrapper", ex);
		}
	}

	private static void register(Object wrapper, String method, String callbackName, InvocationHandler handler) throws Exception
	{
		Class<?> callback = Class.forName(callbackName);
		Object proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] { callback }, handler);
		wrapper.getClass().getMethod(method, callback).invoke(wrapper, proxy);
	}
}
