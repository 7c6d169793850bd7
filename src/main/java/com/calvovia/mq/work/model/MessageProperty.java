package com.calvovia.mq.work.model;

/**
 * One named property of a message: a name and its value (String, Integer, Long, Boolean, byte[]
 * ...). Lists of these are set on outgoing messages in list order.
 */
public class MessageProperty
{
	private String name;
	private Object value;

	public MessageProperty(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}
}
