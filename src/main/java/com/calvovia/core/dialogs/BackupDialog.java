package com.calvovia.core.dialogs;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.dialogs.CallBackDialog;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the backup file of topic messages (".veq" or, any other name, a message archive) and
 * whether to append to it; the file type and the choice start as the backup defaults of the
 * preferences.
 */
public class BackupDialog extends CallBackDialog
{
	private JTextField fileField;
	private JRadioButton[] mode;

	public BackupDialog(boolean modal, Class settingsKey, boolean showOptions, String qmgrName, String objectName, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, title, modal, bundle);
		MaskPreferences prefs = new MaskPreferences(settingsKey);
		String name = new File(new WindowSettings(settingsKey).getLastDirectory(), (qmgrName + "_" + objectName).replaceAll("[^A-Za-z0-9._-]", "_")
				+ (prefs.getBackupFileFormat() == 'V' ? ".veq" : ".mqsdb")).getPath();
		fileField = addFileRow(bundle.getString("menu.savetofile"), name, false);
		mode = addRadioRow(bundle.getString("lbl.filehandling"), bundle.getString("cb.createnewbackupfile"), bundle.getString("cb.appendmessagestobackupfile"));
		mode[prefs.isCreateNewBackupFile() ? 0 : 1].setSelected(true);
		finishLayout();
	}

	public String getFileName()
	{
		return fileField.getText().trim();
	}

	public boolean isAppend()
	{
		return mode[1].isSelected();
	}

	@Override
	protected boolean isComplete()
	{
		return getFileName().length() > 0;
	}
}
