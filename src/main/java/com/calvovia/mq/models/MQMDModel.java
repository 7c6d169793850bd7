package com.calvovia.mq.models;

import com.ibm.mq.MQMessage;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The message-descriptor dock: one row per MQMD field of the selected message, as field name and
 * value. The main window's MqmdModel is this class.
 */
public class MQMDModel extends AbstractTableModel
{
	private final ResourceBundle bundle;
	private final ArrayList<String[]> rows = new ArrayList<String[]>();

	public MQMDModel(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * Fills the rows from the message's descriptor. The second value is the profile's
	 * descriptor display setting; it does not change the fields shown.
	 */
	public void setMessage(MQMessage msg, int format)
	{
		this.rows.clear();
		if (msg == null)
		{
			return;
		}
		add("Report", Integer.toString(msg.report));
		add("MsgType", Integer.toString(msg.messageType));
		add("Expiry", Integer.toString(msg.expiry));
		add("Feedback", Integer.toString(msg.feedback));
		add("Encoding", Integer.toString(msg.encoding));
		add("CodedCharSetId", Integer.toString(msg.characterSet));
		add("Format", msg.format);
		add("Priority", Integer.toString(msg.priority));
		add("Persistence", Integer.toString(msg.persistence));
		add("MsgId", hex(msg.messageId));
		add("CorrelId", hex(msg.correlationId));
		add("BackoutCount", Integer.toString(msg.backoutCount));
		add("ReplyToQ", msg.replyToQueueName);
		add("ReplyToQMgr", msg.replyToQueueManagerName);
		add("UserIdentifier", msg.userId);
		add("AccountingToken", hex(msg.accountingToken));
		add("ApplIdentityData", msg.applicationIdData);
		add("PutApplType", Integer.toString(msg.putApplicationType));
		add("PutApplName", msg.putApplicationName);
		add("PutDateTime", (msg.putDateTime == null) ? "" : String.format("%1$tY/%1$tm/%1$td %1$tH:%1$tM:%1$tS.%1$tL", msg.putDateTime));
		add("ApplOriginData", msg.applicationOriginData);
		add("GroupId", hex(msg.groupId));
		add("MsgSeqNumber", Integer.toString(msg.messageSequenceNumber));
		add("Offset", Integer.toString(msg.offset));
		add("MsgFlags", Integer.toString(msg.messageFlags));
		add("OriginalLength", Integer.toString(msg.originalLength));
	}

	/**
	 * The value of the named field of the message last set, or "" when it has no such field.
	 */
	public String getValue(String field)
	{
		for (String[] row : this.rows)
		{
			if (row[0].equals(field))
			{
				return row[1];
			}
		}
		return "";
	}

	public void clear()
	{
		this.rows.clear();
	}

	protected void add(String name, String value)
	{
		this.rows.add(new String[] { name, (value == null) ? "" : value });
	}

	static String hex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		if (bytes != null)
		{
			for (byte b : bytes)
			{
				sb.append(String.format("%02X", b));
			}
		}
		return sb.toString();
	}

	@Override
	public int getRowCount()
	{
		return this.rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return this.bundle.getString((column == 0) ? "dialog.field" : "dialog.value");
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return this.rows.get(row)[column];
	}
}
