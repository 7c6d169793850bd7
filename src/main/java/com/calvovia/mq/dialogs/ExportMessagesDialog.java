package com.calvovia.mq.dialogs;

import com.calvovia.common.gui.settings.WindowSettings;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks where exported message bodies go: one file, or one numbered file per message, and the
 * character set to write the text in (empty: the bytes as they are).
 */
public class ExportMessagesDialog extends CallBackDialog
{
	private JTextField fileField;
	private JRadioButton[] split;
	private JTextField charsetField;

	public ExportMessagesDialog(boolean modal, Class settingsKey, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, (title == null) ? bundle.getString("menu.exportmsg") : title, modal, bundle);
		fileField = addFileRow(bundle.getString("menu.savetofile"), new File(new WindowSettings(settingsKey).getLastDirectory(), "messages.txt").getPath(), false);
		split = addRadioRow(bundle.getString("lbl.filehandling"), bundle.getString("radio.allmessages2file"), bundle.getString("radio.separatemsg2file"));
		charsetField = addTextRow(bundle.getString("lbl.charset"), "");
		finishLayout();
	}

	public String getFileName()
	{
		return fileField.getText().trim();
	}

	/**
	 * True for one file per message: the file name is numbered before its extension
	 * (out.dat gives out_0001.dat, out_0002.dat ...).
	 */
	public boolean isIncludeHeader()
	{
		return split[1].isSelected();
	}

	public boolean isCharsetSelected()
	{
		return charsetField.getText().trim().length() > 0;
	}

	public String getCharset()
	{
		return charsetField.getText().trim();
	}

	@Override
	protected boolean isComplete()
	{
		return getFileName().length() > 0;
	}
}
