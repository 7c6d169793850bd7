package com.calvovia.core.message.event;

import com.calvovia.common.event.EventProperty;
import com.calvovia.core.message.data.MessageEventData;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

/**
 * Reads an event message (the PCF layout that the queue manager writes to its SYSTEM.*.EVENT
 * queues) into a MessageEventData: the command as event type, the reason, and one property per
 * parameter. The header is the MQCFH (nine integers: type, length, version, command, sequence
 * number, control, completion code, reason, parameter count); the parameters follow as MQCFIN,
 * MQCFST, MQCFIL, MQCFSL, MQCFBS, MQCFIN64 and MQCFGR structures, integers in the message's
 * encoding.
 */
public class EventParser
{
	private static final int MQCFT_INTEGER        = 3;
	private static final int MQCFT_STRING         = 4;
	private static final int MQCFT_INTEGER_LIST   = 5;
	private static final int MQCFT_STRING_LIST    = 6;
	private static final int MQCFT_BYTE_STRING    = 9;
	private static final int MQCFT_GROUP          = 20;
	private static final int MQCFT_INTEGER64      = 23;
	private static final int MQCFT_INTEGER64_LIST = 25;
	private static final int MQENC_INTEGER_REVERSED = 2;

	private ResourceBundle bundle;
	private Object displayFormat;
	private Class settingsKey;
	private MessageEventData eventData;

	public EventParser(ResourceBundle bundle, Object displayFormat, Class settingsKey)
	{
		this.bundle = bundle;
		this.displayFormat = displayFormat;
		this.settingsKey = settingsKey;
	}

	/**
	 * Parses the message body from its current position. A body that is not a PCF structure is
	 * refused with MQDataException.
	 */
	public void parse(MQMessage message) throws MQDataException, IOException
	{
		byte[] body = new byte[message.getDataLength()];
		message.readFully(body);
		ByteBuffer buffer = ByteBuffer.wrap(body);
		buffer.order(((message.encoding & MQENC_INTEGER_REVERSED) != 0) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		try
		{
			buffer.getInt();	// type
			int headerLength = buffer.getInt();
			buffer.getInt();	// version
			int command = buffer.getInt();
			buffer.getInt();	// sequence number
			buffer.getInt();	// control
			buffer.getInt();	// completion code
			int reason = buffer.getInt();
			int count = buffer.getInt();
			if (headerLength != 36 || count < 0)
			{
				throw new MQDataException(MQConstants.MQCC_FAILED, MQConstants.MQRC_FORMAT_ERROR, this);
			}
			eventData = new MessageEventData(name(command, "MQCMD_.*"), name(reason, "MQRC_.*"));
			readParameters(buffer, count);
		}
		catch (BufferUnderflowException | IllegalArgumentException ex)
		{
			throw new MQDataException(MQConstants.MQCC_FAILED, MQConstants.MQRC_FORMAT_ERROR, this);
		}
	}

	private void readParameters(ByteBuffer buffer, int count)
	{
		for (int i = 0; i < count; i++)
		{
			int start = buffer.position();
			int type = buffer.getInt();
			int length = buffer.getInt();
			int parameter = buffer.getInt();
			StringBuilder value = new StringBuilder();
			switch (type)
			{
				case MQCFT_INTEGER:
					value.append(buffer.getInt());
					break;
				case MQCFT_INTEGER64:
					buffer.getInt();	// reserved
					value.append(buffer.getLong());
					break;
				case MQCFT_STRING:
				{
					int ccsid = buffer.getInt();
					value.append(text(buffer, buffer.getInt(), ccsid));
					break;
				}
				case MQCFT_INTEGER_LIST:
				{
					int n = buffer.getInt();
					for (int k = 0; k < n; k++)
					{
						value.append(k == 0 ? "" : ",").append(buffer.getInt());
					}
					break;
				}
				case MQCFT_INTEGER64_LIST:
				{
					int n = buffer.getInt();
					for (int k = 0; k < n; k++)
					{
						value.append(k == 0 ? "" : ",").append(buffer.getLong());
					}
					break;
				}
				case MQCFT_STRING_LIST:
				{
					int ccsid = buffer.getInt();
					int n = buffer.getInt();
					int each = buffer.getInt();
					for (int k = 0; k < n; k++)
					{
						value.append(k == 0 ? "" : ",").append(text(buffer, each, ccsid).trim());
					}
					break;
				}
				case MQCFT_BYTE_STRING:
				{
					byte[] bytes = new byte[buffer.getInt()];
					buffer.get(bytes);
					for (byte b : bytes)
					{
						value.append(String.format("%02X", b));
					}
					break;
				}
				case MQCFT_GROUP:
					// the group's members follow as ordinary parameters
					count += buffer.getInt();
					break;
				default:
					break;
			}
			if (type != MQCFT_GROUP)
			{
				eventData.getProperties().add(new EventProperty(name(parameter, "MQ[A-Z]*_.*"), value.toString()));
			}
			buffer.position(start + length);
		}
	}

	private static String text(ByteBuffer buffer, int length, int ccsid)
	{
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, ccsid == 1208 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
	}

	private static String name(int value, String filter)
	{
		String name = null;
		try
		{
			name = MQConstants.lookup(value, filter);
		}
		catch (RuntimeException ex)
		{
			name = null;
		}
		return (name == null || name.length() == 0) ? Integer.toString(value) : name;
	}

	public MessageEventData getEventData()
	{
		return eventData;
	}
}
