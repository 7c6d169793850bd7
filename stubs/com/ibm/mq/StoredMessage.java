/*
 * Stand-in for IBM MQ: a message as the in-memory queue manager holds it on a queue.
 */
package com.ibm.mq;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message on a stand-in queue: descriptor, body, properties, and its unit-of-work state.
 */
final class StoredMessage
{
	final MQMessage descriptor = new MQMessage();
	byte[] body;
	final Map<String, Object> properties = new LinkedHashMap<>();
	/** Arrival order; with the priority it fixes the position on the queue and for browse cursors. */
	long sequence;
	QueueState queue;
	/** The connection whose uncommitted get holds this message, or null. */
	MQQueueManager gotBy;
	/** The connection whose uncommitted put this message is, or null. */
	MQQueueManager putBy;

	boolean isAvailable()
	{
		return gotBy == null && putBy == null;
	}

	/** Negative when this message comes before the other on the queue. */
	int compareTo(StoredMessage other)
	{
		if (descriptor.priority != other.descriptor.priority)
		{
			return other.descriptor.priority - descriptor.priority;
		}
		return Long.compare(sequence, other.sequence);
	}
}
