package com.calvovia.mq.message.model;

import com.calvovia.app.mq.message.MessageIdentity;

/**
 * Identity of the message in one table row: message id, correlation id and group id, as read from
 * the queue. Tasks are handed arrays of these to find the messages again.
 */
public class MessageEntry implements MessageIdentity
{
	private byte[] messageId;
	private byte[] correlationId;
	private byte[] groupId;

	public MessageEntry(byte[] messageId, byte[] correlationId)
	{
		this(messageId, correlationId, null);
	}

	public MessageEntry(byte[] messageId, byte[] correlationId, byte[] groupId)
	{
		this.messageId = messageId;
		this.correlationId = correlationId;
		this.groupId = groupId;
	}

	@Override
	public byte[] getMessageId()
	{
		return messageId;
	}

	@Override
	public byte[] getCorrelationId()
	{
		return correlationId;
	}

	public byte[] getCorrelId()
	{
		return correlationId;
	}

	public byte[] getGroupId()
	{
		return groupId;
	}
}
