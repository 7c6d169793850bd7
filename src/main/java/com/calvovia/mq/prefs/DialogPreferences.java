package com.calvovia.mq.prefs;

import com.calvovia.app.prefs.MaskPreferences;

/**
 * The open-dialog preferences (last profile and group, mask history) of one program; the same
 * store as MaskPreferences.
 */
public class DialogPreferences extends MaskPreferences
{
	public DialogPreferences(Class key)
	{
		super(key);
	}
}
