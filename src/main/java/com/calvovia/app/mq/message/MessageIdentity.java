package com.calvovia.app.mq.message;

/**
 * The ids that find one message on a queue again: its message id and correlation id.
 */
public interface MessageIdentity
{
	public byte[] getMessageId();

	public byte[] getCorrelationId();
}
