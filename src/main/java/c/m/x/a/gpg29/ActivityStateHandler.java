/*
 * Handles calls on dynamic proxies that implement AIR's activity-wrapper callback interfaces. It
 * forwards configuration changes and the named lifecycle states to one PluginEvent. equals and
 * hashCode go by proxy identity, and every other method returns null.
 */
package c.m.x.a.gpg29;

import android.content.res.Configuration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ActivityStateHandler implements InvocationHandler
{
	final PluginEvent listener;

	ActivityStateHandler(PluginEvent listener)
	{
		this.listener = listener;
	}

	@Override
	public final Object invoke(Object p, Method m, Object[] args)
	{
		String methodName = m.getName();
		if (methodName.equals( "onConfigurationChanged" ))
		{
			listener.onConfigurationChanged( (Configuration)args[0] );
		}
		else if (methodName.equals( "onActivityStateChanged" ))
		{
			// The state arrives as an object whose toString() gives its name; names not listed
			// here are ignored.
			switch (args[0].toString())
			{
				case "STARTED": listener.onStarted(); break;
				case "RESTARTED": listener.onRestarted(); break;
				case "RESUMED": listener.onResumed(); break;
				case "PAUSED": listener.onPaused(); break;
				case "STOPPED": listener.onStopped(); break;
				case "DESTROYED": listener.onDestroyed(); break;
			}
		}
		else if (methodName.equals( "equals" ))
		{
			Object equalCheck = args[0];
			if (equalCheck == null) return false;

			// Equal only to the very same proxy, matching the identity hash below.
			return equalCheck == p;
		}
		else if (methodName.equals( "hashCode" ))
		{
			return System.identityHashCode( p );
		}

		return null;
	}

}
