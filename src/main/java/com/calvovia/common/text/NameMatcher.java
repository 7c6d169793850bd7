package com.calvovia.common.text;

/**
 * Finds a name in a list of names joined with ';', as the group properties store them. The kind
 * ("QMgr") names what the list holds.
 */
public class NameMatcher 
{
	public boolean matches(String name, String list, String kind)
	{
		if (name == null || list == null)
			return false;
		for (String entry : list.split(";"))
		{
			if (name.equals(entry.trim()))
				return true;
		}
		return false;
	}
}
