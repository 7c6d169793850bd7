package com.calvovia.common.gui.prefs;

import java.util.prefs.Preferences;

/**
 * Proxy settings for online registration, stored in the preferences node of the given class.
 * The proxy is off and the port 80 until set.
 */
public class ProxyPreferences 
{
	private final Preferences prefs;

	public ProxyPreferences(Class<?> aClass) 
	{
		prefs = Preferences.userRoot().node("/" + aClass.getName().replace('.', '/'));
	}

	public boolean isProxyEnabled() 
	{
		return prefs.getBoolean("ProxyEnabled", false);
	}

	public void setProxyEnabled(boolean enabled) 
	{
		prefs.putBoolean("ProxyEnabled", enabled);
	}

	public String getProxyHost() 
	{
		return prefs.get("ProxyHost", "");
	}

	public void setProxyHost(String host) 
	{
		prefs.put("ProxyHost", host);
	}

	public int getProxyPort() 
	{
		return prefs.getInt("ProxyPort", 80);
	}

	public void setProxyPort(int port) 
	{
		prefs.putInt("ProxyPort", port);
	}

	public String getProxyUser() 
	{
		return prefs.get("ProxyUser", "");
	}
}
