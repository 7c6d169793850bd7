package com.calvovia.mq.table;

import com.calvovia.core.message.data.BrowsedMessage;
import com.calvovia.mq.handler.message.MessageHeader;
import com.calvovia.mq.message.model.MessageEntry;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a queue or topic view: one browsed message per row, with its put date and time,
 * format, length and data as text. The row also keeps the message, its identity (MessageEntry),
 * its MQMD (MessageHeader) and its body bytes.
 */
public class QueueTableModel extends AbstractTableModel
{
	protected static final String[] COLUMN_NAMES = { "Put date/time", "Format", "Length", "Data" };

	protected ArrayList<MQMessage> messages = new ArrayList<MQMessage>();
	protected ArrayList<byte[]> bodies = new ArrayList<byte[]>();
	protected ArrayList<String> texts = new ArrayList<String>();
	protected int characterSet;
	protected ResourceBundle bundle;
	/** The most rows kept as messages arrive (a topic view's row limit); 0 keeps them all. */
	private int rowLimit;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * The list holds MQMessage or BrowsedMessage items; mode, flags, settings and properties are
	 * the view's display choices. A topic view passes its row limit (an Integer) as flags.
	 */
	public QueueTableModel(List messages, int characterSet, Object mode, Object flags, Object settings, Object properties, ResourceBundle bundle)
	{
		this.characterSet = characterSet;
		this.bundle = bundle;
		this.rowLimit = (flags instanceof Integer) ? ((Integer) flags).intValue() : 0;
		addMessages(messages);
	}

	@Override
	public int getRowCount()
	{
		return messages.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		MQMessage message = messages.get(row);
		switch (column)
		{
			case 0:
				return (message.putDateTime == null) ? "" : dateFormat.format(message.putDateTime.getTime());
			case 1:
				return message.format;
			case 2:
				return Integer.toString(bodies.get(row).length);
			default:
				return texts.get(row);
		}
	}

	/**
	 * Appends the messages of the list (MQMessage or BrowsedMessage; other items are skipped).
	 */
	public void addMessages(List list)
	{
		if (list == null)
		{
			return;
		}
		for (Object item : list)
		{
			if (item instanceof MQMessage)
			{
				insert(messages.size(), (MQMessage) item, null);
			}
			else if (item instanceof BrowsedMessage)
			{
				insert(messages.size(), ((BrowsedMessage) item).getMessage(), ((BrowsedMessage) item).getText());
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Adds one message, at the top when the rows are shown newest first; past the row limit the
	 * oldest row is dropped.
	 */
	public void addMessage(MQMessage message, boolean newestFirst)
	{
		insert(newestFirst ? 0 : messages.size(), message, null);
		if (rowLimit > 0 && messages.size() > rowLimit)
		{
			int oldest = newestFirst ? messages.size() - 1 : 0;
			messages.remove(oldest);
			bodies.remove(oldest);
			texts.remove(oldest);
		}
	}

	/**
	 * Adds the re-put message of an edited row as a new row; the edited row stays, marked.
	 */
	public void replaceRow(MQMessage message)
	{
		insert(messages.size(), message, null);
		fireTableDataChanged();
	}

	public void setMessage(int row, MQMessage message)
	{
		messages.remove(row);
		bodies.remove(row);
		texts.remove(row);
		insert(row, message, null);
		fireTableRowsUpdated(row, row);
	}

	public void removeMessage(MQMessage message)
	{
		int row = messages.indexOf(message);
		if (row >= 0)
		{
			messages.remove(row);
			bodies.remove(row);
			texts.remove(row);
			fireTableDataChanged();
		}
	}

	protected void insert(int row, MQMessage message, String text)
	{
		byte[] body = readBody(message);
		messages.add(row, message);
		bodies.add(row, body);
		texts.add(row, (text != null) ? text : toText(body, message.characterSet));
	}

	/**
	 * The whole body that was read, from position 0; the read position is put back to 0.
	 */
	private static byte[] readBody(MQMessage message)
	{
		try
		{
			message.seek(0);
			byte[] body = new byte[message.getMessageLength()];
			message.readFully(body);
			message.seek(0);
			return body;
		}
		catch (IOException ioex)
		{
			return new byte[0];
		}
	}

	/**
	 * Decodes the body in the message's character set (the view's when the message names none);
	 * control characters are shown as dots.
	 */
	protected String toText(byte[] body, int ccsid)
	{
		String text = new String(body, charsetFor(ccsid == 0 ? characterSet : ccsid));
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			sb.append(Character.isISOControl(c) ? '.' : c);
		}
		return sb.toString();
	}

	private static Charset charsetFor(int ccsid)
	{
		String name;
		switch (ccsid)
		{
			case 1208: name = "UTF-8"; break;
			case 819: name = "ISO-8859-1"; break;
			case 437: name = "IBM437"; break;
			case 850: name = "IBM850"; break;
			case 37: name = "IBM037"; break;
			case 500: name = "IBM500"; break;
			case 1200: name = "UTF-16"; break;
			case 1252: name = "windows-1252"; break;
			default: name = "ISO-8859-1"; break;
		}
		try
		{
			return Charset.forName(name);
		}
		catch (RuntimeException ex)
		{
			return Charset.forName("ISO-8859-1");
		}
	}

	public MQMessage getMessage(int row)
	{
		return messages.get(row);
	}

	public MQMessage getMessageAt(int row)
	{
		return getMessage(row);
	}

	public MessageEntry getMessageEntry(int row)
	{
		MQMessage message = messages.get(row);
		return new MessageEntry(message.messageId, message.correlationId, message.groupId);
	}

	public MessageEntry getEntry(int row)
	{
		return getMessageEntry(row);
	}

	public byte[] getMessageId(int row)
	{
		return messages.get(row).messageId;
	}

	public byte[] getCorrelId(int row)
	{
		return messages.get(row).correlationId;
	}

	public MessageHeader getHeader(int row)
	{
		return new MessageHeader(messages.get(row));
	}

	public byte[] getBody(int row)
	{
		return bodies.get(row);
	}

	public byte[] getBytes(int row)
	{
		return getBody(row);
	}

	public byte[] getMessageBytes(int row)
	{
		return getBody(row);
	}

	public String getText(int row)
	{
		return new String(bodies.get(row), charsetFor(messages.get(row).characterSet == 0 ? characterSet : messages.get(row).characterSet));
	}

	public String getMessageText(int row)
	{
		return getText(row);
	}

	public String getFormattedMessage(int row)
	{
		return getText(row);
	}
}
