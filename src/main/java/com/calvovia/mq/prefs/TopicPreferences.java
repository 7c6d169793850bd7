package com.calvovia.mq.prefs;

import com.calvovia.app.prefs.MaskPreferences;

/**
 * The topic preferences of one program; the same store as MaskPreferences.
 */
public class TopicPreferences extends MaskPreferences
{
	public TopicPreferences(Class key)
	{
		super(key);
	}
}
