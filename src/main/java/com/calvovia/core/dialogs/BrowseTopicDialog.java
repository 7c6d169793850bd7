package com.calvovia.core.dialogs;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.common.QueueConnection;
import com.calvovia.mq.dialogs.CallBackDialog;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks where a report of topic messages goes: the file and its format (PDF, RTF or HTML).
 */
public class BrowseTopicDialog extends CallBackDialog
{
	private JTextField fileField;
	private JRadioButton[] formats;

	public BrowseTopicDialog(boolean modal, Class settingsKey, String qmgrName, String topic, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, (title == null) ? bundle.getString("menu.report") : title, modal, bundle);
		String name = new File(new WindowSettings(settingsKey).getLastDirectory(), (qmgrName + "_" + topic).replaceAll("[^A-Za-z0-9._-]", "_") + ".pdf").getPath();
		fileField = addFileRow(bundle.getString("menu.savetofile"), name, false);
		formats = addRadioRow(bundle.getString("lbl.fileformat"), "PDF", "RTF", "HTML");
		finishLayout();
	}

	/**
	 * The chosen output: file name and format (1 = PDF, 2 = RTF, 3 = HTML).
	 */
	public QueueConnection getSelection()
	{
		return new QueueConnection(fileField.getText().trim(), selectedIndex(formats) + 1);
	}

	@Override
	protected boolean isComplete()
	{
		return fileField.getText().trim().length() > 0;
	}
}
