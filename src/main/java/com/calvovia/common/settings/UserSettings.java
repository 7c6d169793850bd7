package com.calvovia.common.settings;

import com.calvovia.core.settings.ConnectionSettings;

/**
 * The general settings of one program as the queue monitors read them; the same store as
 * ConnectionSettings.
 */
public class UserSettings extends ConnectionSettings
{
	public UserSettings(Class key)
	{
		super(key);
	}

	/** Whether tools start as programs of their own. */
	public boolean getToolsConfig()
	{
		return isStartToolJvm();
	}
}
