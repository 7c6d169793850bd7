/*
 * Displays a message's ids, CCSID and format in four text rows and turns them back into a
 * descriptor. The caller fills the rows with setMessageData and setCorrelId, sets readOnly and
 * saveEnabled, then calls refresh; getMessageDescriptor reads whatever the rows hold at that
 * moment.
 */
package com.calvovia.core.dialogs.properties;

import com.calvovia.core.dialogs.GenericDialog;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.ui.panel.header.MessagePanel;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Shows the ids, CCSID and format of a topic message and, when saving is enabled, lets them be
 * changed for a republish. OK hands the new descriptor to the callback.
 */
public class MessagePropertiesDialog extends GenericDialog
{
	private final JTextField messageIdField;
	private final JTextField correlIdField;
	private final JTextField ccsidField;
	private final JTextField formatField;
	private boolean saveEnabled = true;

	public MessagePropertiesDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(readOnly, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.properties") : title);
		messageIdField = addTextRow(bundle.getString("tp.messageid"), "");
		correlIdField = addTextRow(bundle.getString("tp.correlid"), "");
		ccsidField = addTextRow("CodedCharSetId", "");
		// The default format row holds the string format name without the blanks that pad it to
		// eight characters.
		formatField = addTextRow("Format", MQConstants.MQFMT_STRING.trim());
		finishLayout();
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void setMessageData(byte[] messageId, int ccsid)
	{
		messageIdField.setText(MessagePanel.toHex(messageId));
		ccsidField.setText(String.valueOf(ccsid));
	}

	public void setCorrelId(byte[] correlId)
	{
		correlIdField.setText(MessagePanel.toHex(correlId));
	}

	public void setSaveEnabled(boolean saveEnabled)
	{
		this.saveEnabled = saveEnabled;
	}

	/**
	 * Apply the read-only and save settings to the fields.
	 */
	public void refresh()
	{
		// The rows and the OK button share one flag, so editing and confirming both need saving
		// enabled and the dialog not read-only.
		boolean editable = saveEnabled && !readOnly;
		messageIdField.setEditable(editable);
		correlIdField.setEditable(editable);
		ccsidField.setEditable(editable);
		formatField.setEditable(editable);
		okButton.setEnabled(editable);
	}

	public MessageDescriptor getMessageDescriptor()
	{
		MQMessage md = new MQMessage();
		// The bytes from the hex text are cut or zero-padded to 24, the fixed length of an id:
		// "0A0B" gives 0A 0B followed by 22 zero bytes.
		md.messageId = Arrays.copyOf(MessagePanel.fromHex(messageIdField.getText()), 24);
		md.correlationId = Arrays.copyOf(MessagePanel.fromHex(correlIdField.getText()), 24);
		try
		{
			md.characterSet = Integer.parseInt(ccsidField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			// An empty or non-numeric CCSID falls back to 1208, UTF-8.
			md.characterSet = 1208;
		}
		// Blank-padded or cut to exactly eight characters: "MQSTR" gets three trailing blanks.
		md.format = String.format("%-8.8s", formatField.getText().trim());
		return new MessageDescriptor(md);
	}
}
