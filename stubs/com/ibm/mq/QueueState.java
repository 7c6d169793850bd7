/*
 * Stand-in for IBM MQ: a queue definition of the in-memory queue manager, with its messages,
 * open counts and statistics.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue object (local, model, alias or remote) of a stand-in queue manager.
 */
final class QueueState
{
	final String name;
	final int type;
	int maxDepth = 5000;
	int maxMessageLength = 4194304;
	boolean getInhibited;
	boolean putInhibited;
	int definitionType = CMQC.MQQDT_PREDEFINED;
	/** Alias: the base queue. Remote: the queue on the remote queue manager. */
	String targetName;
	/** Remote: the remote queue manager. */
	String remoteQueueManager;
	/** Temporary dynamic queue: the handle that created it. */
	MQDestination creator;
	boolean deleted;

	final List<StoredMessage> messages = new ArrayList<>();
	int openInputCount;
	int openOutputCount;
	/** Input opens held by the queue manager itself (the command server on its command queue). */
	int systemInputCount;
	boolean openedExclusive;
	int enqueueCount;
	int dequeueCount;
	int highDepth;
	long lastPut;
	long lastGet;

	QueueState(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	/** Places the message by priority, behind those of the same priority. */
	void insert(StoredMessage message)
	{
		int index = messages.size();
		while (index > 0 && messages.get(index - 1).descriptor.priority < message.descriptor.priority)
		{
			index--;
		}
		messages.add(index, message);
		message.queue = this;
		enqueueCount++;
		highDepth = Math.max(highDepth, messages.size());
		lastPut = System.currentTimeMillis();
	}

	void remove(StoredMessage message)
	{
		if (messages.remove(message))
		{
			dequeueCount++;
			lastGet = System.currentTimeMillis();
		}
	}

	int getOpenInputCount()
	{
		return openInputCount + systemInputCount;
	}
}
