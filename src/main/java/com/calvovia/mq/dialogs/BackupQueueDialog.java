package com.calvovia.mq.dialogs;

import com.calvovia.common.gui.settings.WindowSettings;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the backup file of a queue (".veq" or, any other name, a message archive) and whether
 * to start it new or append to it.
 */
public class BackupQueueDialog extends CallBackDialog
{
	private JTextField fileField;
	private JRadioButton[] mode;

	public BackupQueueDialog(boolean modal, Class settingsKey, boolean showOptions, String qmgrName, String objectName, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, title, modal, bundle);
		String name = new File(new WindowSettings(settingsKey).getLastDirectory(), (qmgrName + "_" + objectName).replaceAll("[^A-Za-z0-9._-]", "_") + ".veq").getPath();
		fileField = addFileRow(bundle.getString("menu.savetofile"), name, false);
		mode = addRadioRow(bundle.getString("lbl.filehandling"), bundle.getString("cb.createnewbackupfile"), bundle.getString("cb.appendmessagestobackupfile"));
		finishLayout();
	}

	public String getBackupFile()
	{
		return fileField.getText().trim();
	}

	/**
	 * True to replace an existing file, false to append to it.
	 */
	public boolean getBackupOptions()
	{
		return mode[0].isSelected();
	}

	@Override
	protected boolean isComplete()
	{
		return getBackupFile().length() > 0;
	}
}
