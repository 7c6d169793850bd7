package com.calvovia.mq.handler.message;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * The MQMD of a message as read from a queue, with the length of the data that was read and the
 * full length of the message on the queue (they differ when the get was truncated). Backups store
 * it in front of each body.
 */
public class MessageHeader extends MessageDescriptor
{
	private int dataLength;
	private int totalLength;

	public MessageHeader(MQMessage message)
	{
		super(message);
		try
		{
			dataLength = message.getMessageLength();
		}
		catch (IOException ioex)
		{
			dataLength = 0;
		}
		totalLength = message.getTotalMessageLength();
	}

	public int getDataLength()
	{
		return dataLength;
	}

	public int getTotalLength()
	{
		return totalLength;
	}
}
