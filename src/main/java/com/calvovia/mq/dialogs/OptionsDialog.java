package com.calvovia.mq.dialogs;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.work.model.CicsImsHeader;
import com.calvovia.mq.work.model.MessageProperty;
import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The import options: how each chosen file becomes messages (the whole file, each line, or each
 * part between delimiters), the message format, text put before each message, properties, and
 * the CICS/IMS transaction header. OK runs the action given with setOkAction.
 */
public class OptionsDialog extends CallBackDialog
{
	private JLabel destinationLabel = new JLabel();
	private JTextField formatField;
	private JRadioButton[] mode;
	private JTextField delimiterField;
	private JCheckBox includeDelimiter;
	private JTextField headerField;
	private JTextField propertiesField;
	private JTextField transactionField;
	private JTextField flagsField;
	private JCheckBox convert;
	private MessageDescriptor defaults = new MessageDescriptor();
	private int characterSet;

	public OptionsDialog(boolean modal, Class settingsKey, boolean showOptions, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, title, modal, bundle);
		form.add(destinationLabel, "span 3");
		formatField = addTextRow(bundle.getString("tp.format"), "");
		mode = addRadioRow(bundle.getString("lbl.filehandling"), bundle.getString("radio.importfile"),
				bundle.getString("radio.importline"), bundle.getString("radio.importdelimited"));
		delimiterField = addTextRow(bundle.getString("dialog.fielddelimiter") + " (" + MessageFormat.format(bundle.getString("lbl.useslashn"), "\\n") + ")", ",");
		includeDelimiter = new JCheckBox(bundle.getString("cb.includedelimiter"));
		form.add(includeDelimiter, "skip, span 2");
		headerField = addTextRow(bundle.getString("lbl.headerprefix"), "");
		propertiesField = addTextRow(bundle.getString("lbl.msgproperties"), "");
		transactionField = addTextRow(bundle.getString("lbl.transactionid"), "");
		flagsField = addTextRow(bundle.getString("lbl.imsflags"), "0");
		convert = new JCheckBox(bundle.getString("cb.convertdata"));
		form.add(convert, "skip, span 2");
		finishLayout();
	}

	/**
	 * The MQMD every imported message starts from, and the character set of the text fields.
	 */
	public void setDefaults(MessageDescriptor descriptor, int characterSet)
	{
		this.defaults = descriptor;
		this.characterSet = characterSet;
		formatField.setText(descriptor.getFormat().trim());
	}

	public void setMessageDescriptor(MessageDescriptor descriptor, int characterSet)
	{
		setDefaults(descriptor, characterSet);
	}

	/**
	 * Shows where the messages go.
	 */
	public void setDestination(Object destination)
	{
		destinationLabel.setText(String.valueOf(destination));
		pack();
	}

	public void setOkAction(ActionListener action)
	{
		setCallBackListener(action);
	}

	public void initFocus()
	{
		formatField.requestFocusInWindow();
	}

	public void activate()
	{
		initFocus();
	}

	/**
	 * The MQMD of the imported messages: the defaults with the chosen format (blank padded to
	 * 8 characters) and character set.
	 */
	public MessageDescriptor getFormat()
	{
		MQMessage template = new MQMessage();
		defaults.applyTo(template);
		template.format = String.format("%-8.8s", formatField.getText().trim());
		if (characterSet != 0)
		{
			template.characterSet = characterSet;
		}
		return new MessageDescriptor(template);
	}

	/**
	 * The bytes put before every message (empty for none).
	 */
	public byte[] getDelimiter()
	{
		String text = headerField.getText();
		if (characterSet != 0)
		{
			try
			{
				MQMessage encoder = new MQMessage();
				encoder.characterSet = characterSet;
				encoder.writeString(text);
				encoder.seek(0);
				byte[] bytes = new byte[encoder.getMessageLength()];
				encoder.readFully(bytes);
				return bytes;
			}
			catch (IOException e)
			{
				// character set not available here: keep Latin-1
			}
		}
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * How the files are split: mode 'F' (whole file), 'L' (each line) or 'D' (at the delimiter).
	 */
	public DelimiterSettings getDescriptor()
	{
		char[] modes = { 'F', 'L', 'D' };
		byte[] delimiter = delimiterField.getText().replace("\\n", "\n").getBytes(StandardCharsets.ISO_8859_1);
		return new DelimiterSettings(modes[selectedIndex(mode)], delimiter, includeDelimiter.isSelected());
	}

	/**
	 * The properties (MessageProperty) set on every message, from "name=value;name=value".
	 */
	public ArrayList getOptions()
	{
		ArrayList<MessageProperty> properties = new ArrayList<MessageProperty>();
		for (String pair : propertiesField.getText().split(";"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				properties.add(new MessageProperty(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim()));
			}
		}
		return properties;
	}

	/**
	 * The CICS or IMS header for those two formats; null for any other format.
	 */
	public CicsImsHeader getCicsImsHeader()
	{
		String format = getFormat().getFormat();
		if (!MQConstants.MQFMT_IMS.equals(format) && !MQConstants.MQFMT_CICS.equals(format))
		{
			return null;
		}
		// Blank or non-numeric flags fall back to 0, the field's default.
		int flags = 0;
		try
		{
			flags = Integer.parseInt(flagsField.getText().trim());
		}
		catch (NumberFormatException e)
		{
		}
		return new CicsImsHeader(transactionField.getText(), flags, convert.isSelected());
	}
}
