package com.calvovia.core.settings;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * General settings of one program, kept in the user's java.util.prefs node of its class key:
 * the settings directory (which holds QMgrInfo.db, the old profile files and the user-formats
 * database), whether tools start in their own JVM, the message-editor wrap and gutter flags, the
 * table column size, the warn-on-empty flag and the insert block size.
 */
public class ConnectionSettings
{
	private final Preferences prefs;

	public ConnectionSettings(Class key)
	{
		prefs = Preferences.userRoot().node("/" + key.getName().replace('.', '/') + "/ConnectionSettings");
	}

	/** The settings directory; by default the folder Vendorsoft in the user's home. */
	public String getSettingsDirectory()
	{
		return prefs.get("SettingsDirectory", System.getProperty("user.home") + File.separator + "Vendorsoft");
	}

	public void setSettingsDirectory(String dir)
	{
		prefs.put("SettingsDirectory", dir);
	}

	public String getDataDirectory()     { return getSettingsDirectory(); }
	public String getDirectory()         { return getSettingsDirectory(); }
	public String getProfileDirectory()  { return getSettingsDirectory(); }
	public String getDatabasePath()      { return getSettingsDirectory(); }
	public String getDatabaseName()      { return getSettingsDirectory(); }
	public String getDatabaseSettings()  { return getSettingsDirectory(); }

	public String getUserFormatsDbPath()
	{
		return getSettingsDirectory() + File.separator + "UserFormats.db";
	}

	/** Whether tools are started as programs of their own instead of in this JVM. */
	public boolean isStartToolJvm()
	{
		return prefs.getBoolean("StartToolJvm", false);
	}

	public void setStartToolJvm(boolean b)
	{
		prefs.putBoolean("StartToolJvm", b);
	}

	public boolean getConfiguration()    { return isStartToolJvm(); }
	public boolean getToolSettings()     { return isStartToolJvm(); }
	public boolean getCurrentSettings()  { return isStartToolJvm(); }
	public boolean getPreferences()      { return isStartToolJvm(); }
	public boolean getSettingsPath()     { return isStartToolJvm(); }
	public boolean getSettings()         { return isStartToolJvm(); }
	public boolean getContext()          { return isStartToolJvm(); }
	public boolean isEnabled()           { return isStartToolJvm(); }
	public boolean getProfile()          { return isStartToolJvm(); }
	public boolean getConnectionName()   { return isStartToolJvm(); }
	public boolean getQueueManagerName() { return isStartToolJvm(); }
	public boolean getInstallDirectory() { return isStartToolJvm(); }

	public boolean isWrapTextInMsgEdit()
	{
		return prefs.getBoolean("WrapTextInMsgEdit", true);
	}

	public void setWrapTextInMsgEdit(boolean b)
	{
		prefs.putBoolean("WrapTextInMsgEdit", b);
	}

	public boolean isWrapText()
	{
		return isWrapTextInMsgEdit();
	}

	public boolean isShowGutterInMsgEdit()
	{
		return prefs.getBoolean("ShowGutterInMsgEdit", true);
	}

	public void setShowGutterInMsgEdit(boolean b)
	{
		prefs.putBoolean("ShowGutterInMsgEdit", b);
	}

	public boolean isWarnOnEmpty()
	{
		return prefs.getBoolean("WarnOnEmpty", true);
	}

	public void setWarnOnEmpty(boolean b)
	{
		prefs.putBoolean("WarnOnEmpty", b);
	}

	/** The width of the main window's table columns. */
	public int getColumnSize()
	{
		return prefs.getInt("ColumnSize", 50);
	}

	public void setColumnSize(Integer size)
	{
		prefs.putInt("ColumnSize", size.intValue());
	}

	/** The table display settings of the message views: the column size. */
	public Object getTableSettings()
	{
		return Integer.valueOf(getColumnSize());
	}

	public Object getFormatSettings()
	{
		return getTableSettings();
	}

	/** How many messages are put in one unit of work. */
	public int getBlockSize()
	{
		return prefs.getInt("BlockSize", 100);
	}

	/** Removes every setting of this program. */
	public void remove()
	{
		try
		{
			prefs.clear();
		}
		catch (BackingStoreException e)
		{
			// nothing stored
		}
	}
}
