package c.m.x.a.gpg29;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** The extension AIR starts: its context is the plugin. */
public class GamesExtension implements FREExtension
{
	@Override
	public void initialize()
	{
	}

	@Override
	public FREContext createContext(String contextType)
	{
		return new gpgplugin();
	}

	@Override
	public void dispose()
	{
	}
}
