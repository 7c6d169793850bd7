package com.calvovia.core.message.browse;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.handler.MQHandler;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Base of the queue browsers: a connection worker whose run() browses a queue into mqMessages
 * (plain messages) or ownMessages (parsed event messages), and reports what it found.
 */
public abstract class MessageBrowser extends MQHandler
{
	public MessageBrowser(AppContext appContext, ResourceBundle bundle)
	{
		super(appContext, bundle);
	}

	public abstract boolean isQueueValid();

	public abstract boolean isQueueRemote();

	public abstract boolean isQueueCluster();

	public abstract int getCurrentDepth();

	/**
	 * True when the queue could be browsed: it exists and is neither remote nor a cluster queue.
	 */
	public boolean isLoaded()
	{
		return isQueueValid() && !isQueueRemote() && !isQueueCluster();
	}

	/**
	 * The browsed messages (MQMessage).
	 */
	public ArrayList getMessages()
	{
		return mqMessages;
	}

	/**
	 * The browsed event messages (BrowsedMessage: text and message).
	 */
	public ArrayList getEventMessages()
	{
		return ownMessages;
	}

	public int getMessageCount()
	{
		return mqMessages.size() + ownMessages.size();
	}

	/**
	 * True when fewer messages were read than the queue holds, as with a display range.
	 */
	public boolean isPartial()
	{
		return getMessageCount() < getCurrentDepth();
	}

	/**
	 * This browser reads every message in the range; none is filtered out.
	 */
	public boolean isFiltered()
	{
		return false;
	}
}
