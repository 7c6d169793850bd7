package com.calvovia.common.event;

/**
 * One parameter of an event message: its name and its value as text.
 */
public class EventProperty
{
	private String name;
	private String value;

	public EventProperty(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
