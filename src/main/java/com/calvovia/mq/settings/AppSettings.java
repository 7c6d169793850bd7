package com.calvovia.mq.settings;

import com.calvovia.core.settings.ConnectionSettings;

/**
 * The general settings of one program as the rate monitors read them; the same store as
 * ConnectionSettings.
 */
public class AppSettings extends ConnectionSettings
{
	public AppSettings(Class key)
	{
		super(key);
	}

	/** Whether tools start as programs of their own. */
	public boolean getProperties()
	{
		return isStartToolJvm();
	}

	public String getHomeDirectory()
	{
		return getSettingsDirectory();
	}
}
