package com.calvovia.app.prefs;

/**
 * The message preferences of one program; the same store as MaskPreferences.
 */
public class UserPreferences extends MaskPreferences
{
	public UserPreferences(Class key)
	{
		super(key);
	}
}
