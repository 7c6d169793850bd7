package com.calvovia.core.profile;

import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.favorites2.GroupProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * The old queue-manager profile store that Migration copies into QMgrInfo.db: the properties
 * file GroupProperties.getLegacyPath() in the profile directory, one 18-field profile record per
 * profile name, read through GroupProperties.
 */
public class QMgrProfileStore
{
	private final GroupProperties file;
	private Iterator<String>      names;

	public QMgrProfileStore(ConnectionSettings locator, ResourceBundle bundle)
	{
		file = new GroupProperties(bundle);
	}

	public static boolean exists(ConnectionSettings locator, ResourceBundle bundle)
	{
		return new File(GroupProperties.getLegacyPath()).exists();
	}

	/** Reads the file; a missing file holds no profiles. */
	public void load()
	{
		ArrayList<String> list = new ArrayList<String>();
		if (file.loadFile(GroupProperties.getLegacyPath()))
		{
			while (file.hasMoreGroups())
			{
				list.add((String) file.nextGroup());
			}
		}
		names = list.iterator();
	}

	public boolean hasMoreProfiles()
	{
		return names != null && names.hasNext();
	}

	public Object nextProfileName()
	{
		return names.next();
	}

	/** @return the profile, or null when the file has none of that name */
	public AppContext getProfile(String name)
	{
		return file.getQMgrProfile(name);
	}

	public AppContext findProfile(String name)
	{
		return getProfile(name);
	}
}
