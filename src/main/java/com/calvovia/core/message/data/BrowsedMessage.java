package com.calvovia.core.message.data;

import com.ibm.mq.MQMessage;

/**
 * A browsed event message: its one-line text and the message itself.
 */
public class BrowsedMessage
{
	private String text;
	private MQMessage message;

	public BrowsedMessage(String text, MQMessage message)
	{
		this.text = text;
		this.message = message;
	}

	public String getText()
	{
		return text;
	}

	public MQMessage getMessage()
	{
		return message;
	}
}
