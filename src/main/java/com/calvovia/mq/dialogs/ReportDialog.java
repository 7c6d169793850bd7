package com.calvovia.mq.dialogs;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.common.QueueConnection;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks where a report of messages goes: the file and its format (PDF, RTF or HTML).
 */
public class ReportDialog extends CallBackDialog
{
	private JTextField fileField;
	private JRadioButton[] formats;

	public ReportDialog(boolean modal, Class settingsKey, String qmgrName, String objectName, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, (title == null) ? bundle.getString("menu.report") : title, modal, bundle);
		String name = new File(new WindowSettings(settingsKey).getLastDirectory(), (qmgrName + "_" + objectName).replaceAll("[^A-Za-z0-9._-]", "_") + ".pdf").getPath();
		fileField = addFileRow(bundle.getString("menu.savetofile"), name, false);
		formats = addRadioRow(bundle.getString("lbl.fileformat"), "PDF", "RTF", "HTML");
		finishLayout();
	}

	/**
	 * The chosen output: file name and format (1 = PDF, 2 = RTF, 3 = HTML).
	 */
	public QueueConnection getFileName()
	{
		return new QueueConnection(fileField.getText().trim(), selectedIndex(formats) + 1);
	}

	@Override
	protected boolean isComplete()
	{
		return fileField.getText().trim().length() > 0;
	}
}
