package com.calvovia.mq.table;

import java.util.List;
import java.util.ResourceBundle;

/**
 * The rows of an event queue view: each row's data column is the event's one-line text (type,
 * reason and parameters) instead of the raw body.
 */
public class EventQueueTableModel extends QueueTableModel
{
	public EventQueueTableModel(List eventMessages, int characterSet, Object mode, Object flags, Object settings, Object properties, ResourceBundle bundle)
	{
		super(eventMessages, characterSet, mode, flags, settings, properties, bundle);
	}

	@Override
	public String getText(int row)
	{
		return texts.get(row);
	}
}
