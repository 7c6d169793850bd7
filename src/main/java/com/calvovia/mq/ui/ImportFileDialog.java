package com.calvovia.mq.ui;

import com.calvovia.mq.dialogs.OptionsDialog;

import java.awt.Window;
import java.util.ResourceBundle;

/**
 * The import options dialog of a topic view (see OptionsDialog).
 */
public class ImportFileDialog extends OptionsDialog
{
	public ImportFileDialog(boolean modal, Class settingsKey, boolean showOptions, ResourceBundle bundle, Window owner, String title)
	{
		super(modal, settingsKey, showOptions, bundle, owner, title);
	}
}
