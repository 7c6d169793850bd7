package com.calvovia.common.dialog;

import com.calvovia.mq.dialogs.OptionsDialog;

import java.awt.Window;
import java.util.ResourceBundle;

/**
 * The import options dialog of a queue view (see OptionsDialog).
 */
public class ImportOptionsDialog extends OptionsDialog
{
	public ImportOptionsDialog(boolean modal, Class settingsKey, boolean showOptions, ResourceBundle bundle, Window owner, String title)
	{
		super(modal, settingsKey, showOptions, bundle, owner, title);
	}
}
