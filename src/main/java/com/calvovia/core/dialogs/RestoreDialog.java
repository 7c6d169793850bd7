package com.calvovia.core.dialogs;

import com.calvovia.mq.dialogs.CallBackDialog;
import com.ibm.mq.constants.MQConstants;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the backup file to publish to a topic (".veq" or a message archive) and the context
 * the messages are put with.
 */
public class RestoreDialog extends CallBackDialog
{
	private static final int[] CONTEXTS = { MQConstants.MQPMO_DEFAULT_CONTEXT, MQConstants.MQPMO_NO_CONTEXT, MQConstants.MQPMO_SET_ALL_CONTEXT };

	private JTextField fileField;
	private JRadioButton[] context;

	public RestoreDialog(boolean modal, Class settingsKey, boolean showOptions, String path, ResourceBundle bundle, JFrame frame, String title)
	{
		super(frame, title, modal, bundle);
		fileField = addFileRow(bundle.getString("radio.loadfrombkupfile"), path, false);
		context = addRadioRow(bundle.getString("dialog.context"), bundle.getString("cb.context.default_context"),
				bundle.getString("cb.context.no_context"), bundle.getString("cb.context.set_all_context"));
		finishLayout();
	}

	public String getRestorePath()
	{
		return fileField.getText().trim();
	}

	/**
	 * The put context option chosen (MQPMO_DEFAULT_CONTEXT, MQPMO_NO_CONTEXT or
	 * MQPMO_SET_ALL_CONTEXT).
	 */
	public int getRestoreOptions()
	{
		return CONTEXTS[selectedIndex(context)];
	}

	@Override
	protected boolean isComplete()
	{
		return getRestorePath().length() > 0;
	}
}
