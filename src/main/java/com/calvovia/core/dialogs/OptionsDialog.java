package com.calvovia.core.dialogs;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.dialogs.CallBackDialog;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks how selected topic messages are saved: all into one file, or each into its own numbered
 * file in a directory, and whether the data is converted to text in this machine's character set.
 */
public class OptionsDialog extends CallBackDialog
{
	private JTextField nameField;
	private JRadioButton[] split;
	private JTextField directoryField;
	private JCheckBox convert;

	public OptionsDialog(boolean modal, Class settingsKey, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, (title == null) ? bundle.getString("menu.savetofile") : title, modal, bundle);
		String directory = new WindowSettings(settingsKey).getLastDirectory();
		split = addRadioRow(bundle.getString("lbl.filehandling"), bundle.getString("radio.allmessages2file"), bundle.getString("radio.separatemsg2file"));
		nameField = addFileRow(bundle.getString("menu.savetofile"), new java.io.File(directory, "messages.txt").getPath(), false);
		directoryField = addFileRow(bundle.getString("lbl.directory"), directory, true);
		convert = new JCheckBox(bundle.getString("cb.convertdata"));
		form.add(convert, "skip, span 2");
		finishLayout();
	}

	/**
	 * The file for all messages, or the name the numbered files are made from.
	 */
	public String getFileName()
	{
		return nameField.getText().trim();
	}

	public boolean isConvertData()
	{
		return convert.isSelected();
	}

	/**
	 * True when each message goes to its own file in getDirectory().
	 */
	public boolean hasDirectory()
	{
		return split[1].isSelected();
	}

	public String getDirectory()
	{
		return directoryField.getText().trim();
	}

	@Override
	protected boolean isComplete()
	{
		return getFileName().length() > 0;
	}
}
