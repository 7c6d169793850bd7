package com.calvovia.common.util.settings;

import com.calvovia.common.core.settings.ViewerSettings;

/**
 * The message editor's delimited-data settings; the same store as ViewerSettings.
 */
public class RowSettings extends ViewerSettings
{
	public RowSettings(Class key)
	{
		super(key);
	}

	/** Whether the first row of delimited data holds the column names. */
	public boolean isUseFirstRow()
	{
		return isCsvFirstRowColumnNames();
	}
}
