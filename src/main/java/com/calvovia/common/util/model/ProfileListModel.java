package com.calvovia.common.util.model;

import com.calvovia.core.model.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * The list model of one fold-panel group: its queue-manager profiles in the order added.
 */
public class ProfileListModel extends AbstractListModel
{
	private static final long serialVersionUID = 1L;

	private final ArrayList<AppContext> profiles = new ArrayList<AppContext>();

	public int getSize()
	{
		return profiles.size();
	}

	public Object getElementAt(int index)
	{
		return profiles.get(index);
	}

	public void addProfile(AppContext profile)
	{
		profiles.add(profile);
		fireIntervalAdded(this, profiles.size() - 1, profiles.size() - 1);
	}

	public void addItem(AppContext profile)
	{
		addProfile(profile);
	}

	public void removeItem(AppContext profile)
	{
		int index = profiles.indexOf(profile);
		if (index != -1)
		{
			profiles.remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}

	public Iterator iterator()
	{
		return profiles.iterator();
	}
}
