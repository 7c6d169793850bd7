package com.calvovia.core.message.data;

import com.calvovia.common.event.EventProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * What an event message says: the event type (the PCF command), the reason and the parameters.
 */
public class MessageEventData
{
	private String eventType;
	private String reason;
	private ArrayList<EventProperty> properties = new ArrayList<EventProperty>();

	public MessageEventData(String eventType, String reason)
	{
		this.eventType = eventType;
		this.reason = reason;
	}

	public String getEventType()
	{
		return eventType;
	}

	public String getReason()
	{
		return reason;
	}

	public List<EventProperty> getProperties()
	{
		return properties;
	}
}
