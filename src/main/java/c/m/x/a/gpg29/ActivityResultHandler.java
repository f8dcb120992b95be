/*
 * Acts as the InvocationHandler behind a dynamic proxy. It forwards onActivityResult calls, with
 * their request and result codes, to the PluginEvent listener, and it bases equals and hashCode on
 * the proxy's identity.
 */
package c.m.x.a.gpg29;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ActivityResultHandler implements InvocationHandler
{
	final gpgplugin owner;
	final PluginEvent listener;
	
	ActivityResultHandler(gpgplugin owner, PluginEvent listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final Object invoke(Object p, Method m, Object[] args)
	{
		String methodName = m.getName();
		if (methodName.equals( "onActivityResult" ))
		{
			// The first two arguments arrive boxed and are unboxed into the request and result
			// codes.
			int requestCode = (Integer)args[0];
			int resultCode = (Integer)args[1];
			listener.onActivityResult(requestCode, resultCode);
		}
		else if (methodName.equals( "equals" ))
		{
			Object equalCheck = args[0];
			// A null argument is never equal; otherwise only the same proxy instance is.
			if (equalCheck == null) return false;
			
			return equalCheck == p;
		}
		else if (methodName.equals( "hashCode" ))
		{
			return System.identityHashCode( p );
		}
		
		return null;
	}	

}
