package com.calvovia.mq.dialogs.select;

import com.calvovia.core.dialogs.GenericDialog;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for a MsgId and/or CorrelId in hex and whether the messages that match, or those that do
 * not, are deleted. The ids come back as 48 upper-case hex digits, zero-padded like an MQ id.
 */
public class ClearByIdDialog extends GenericDialog
{
	private final JCheckBox messageIdBox;
	private final JTextField messageIdField;
	private final JCheckBox correlIdBox;
	private final JTextField correlIdField;
	private final JRadioButton[] matchButtons;

	public ClearByIdDialog(Class contextClass, ResourceBundle bundle, JFrame owner, String title)
	{
		super(false, contextClass, bundle, owner, (title == null) ? bundle.getString("menu.clearqbyid") : title);
		messageIdBox = new JCheckBox(bundle.getString("tp.messageid"), true);
		messageIdField = new JTextField(48);
		form.add(messageIdBox);
		form.add(messageIdField, "span 2");
		correlIdBox = new JCheckBox(bundle.getString("tp.correlid"), false);
		correlIdField = new JTextField(48);
		form.add(correlIdBox);
		form.add(correlIdField, "span 2");
		matchButtons = addRadioRow("", text("radio.deletematching", "Delete the matching messages"), text("radio.deletenotmatching", "Delete the messages that do not match"));
		finishLayout();
	}

	public boolean isMessageIdChecked()
	{
		return messageIdBox.isSelected();
	}

	public boolean isCorrelIdChecked()
	{
		return correlIdBox.isSelected();
	}

	public String getMessageId()
	{
		return normalize(messageIdField.getText());
	}

	public String getCorrelId()
	{
		return normalize(correlIdField.getText());
	}

	public boolean isDeleteMatching()
	{
		return selectedIndex(matchButtons) == 0;
	}

	/** Blanks removed, upper case, padded with zeros to the 24 bytes of an MQ id. */
	static String normalize(String hex)
	{
		StringBuilder sb = new StringBuilder(hex.replaceAll("\\s", "").toUpperCase());
		while (sb.length() < 48)
			sb.append('0');
		return sb.toString();
	}
}
