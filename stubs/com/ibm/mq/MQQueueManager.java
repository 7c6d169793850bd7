/*
 * Stand-in for IBM MQ: a connection to a queue manager. It connects by name to the in-memory
 * queue manager of this JVM (QueueManagerState); host, port and channel of a client connection are
 * taken as given.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A connection to a stand-in queue manager: opens queues and topics, and holds this connection's
 * unit of work (stand-in for IBM MQ).
 */
public class MQQueueManager
{
	final QueueManagerState state;
	final String applicationName;
	final String userId;
	private boolean connected = true;
	final List<MQDestination> handles = new ArrayList<>();
	final List<StoredMessage> unitOfWork = new ArrayList<>();

	public MQQueueManager(String queueManagerName, Hashtable<?, ?> properties) throws MQException
	{
		try
		{
			state = QueueManagerState.find(queueManagerName);
		}
		catch (IOException e)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_MGR_NOT_AVAILABLE, e);
		}
		if (state == null)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_MGR_NAME_ERROR, this);
		}
		Object appName = properties == null ? null : properties.get(CMQC.APPNAME_PROPERTY);
		Object user = properties == null ? null : properties.get(CMQC.USER_ID_PROPERTY);
		applicationName = appName == null ? "java" : String.valueOf(appName);
		userId = user == null || "".equals(user) ? System.getProperty("user.name", "") : String.valueOf(user);
	}

	public boolean isConnected()
	{
		synchronized (QueueManagerState.LOCK)
		{
			return connected;
		}
	}

	void checkConnected() throws MQException
	{
		if (!connected)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_HCONN_ERROR, this);
		}
	}

	public String getName() throws MQException
	{
		return state.name;
	}

	public int getCommandLevel() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			return state.commandLevel;
		}
	}

	public int getCharacterSet() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			return state.ccsid;
		}
	}

	public String getCommandInputQueueName() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			return state.commandQueueName;
		}
	}

	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
			String alternateUserId) throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			return new MQQueue(this, queueName, openOptions, queueManagerName, dynamicQueueName);
		}
	}

	public MQTopic accessTopic(String topicString, String topicObject, int openAs, int options) throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			return new MQTopic(this, topicString, topicObject, openAs, options);
		}
	}

	/** Put of one message: open, put, close. */
	public void put(String queueName, MQMessage message, MQPutMessageOptions options) throws MQException
	{
		int openOptions = CMQC.MQOO_OUTPUT;
		if ((options.options & CMQC.MQPMO_SET_ALL_CONTEXT) != 0)
		{
			openOptions |= CMQC.MQOO_SET_ALL_CONTEXT;
		}
		if ((options.options & CMQC.MQPMO_PASS_ALL_CONTEXT) != 0)
		{
			openOptions |= CMQC.MQOO_PASS_ALL_CONTEXT;
		}
		MQQueue queue = accessQueue(queueName, openOptions, null, null, null);
		try
		{
			queue.put(message, options);
		}
		finally
		{
			queue.close();
		}
	}

	/** Makes this connection's syncpoint puts visible and its syncpoint gets final. */
	public void commit() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			for (StoredMessage message : unitOfWork)
			{
				if (message.putBy == this)
				{
					message.putBy = null;
				}
				if (message.gotBy == this)
				{
					message.gotBy = null;
					message.queue.remove(message);
				}
			}
			unitOfWork.clear();
			QueueManagerState.LOCK.notifyAll();
		}
	}

	/** Drops this connection's syncpoint puts and puts its syncpoint gets back, backout count + 1. */
	public void backout() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkConnected();
			for (StoredMessage message : unitOfWork)
			{
				if (message.putBy == this)
				{
					message.queue.messages.remove(message);
				}
				if (message.gotBy == this)
				{
					message.gotBy = null;
					message.descriptor.backoutCount++;
				}
			}
			unitOfWork.clear();
			QueueManagerState.LOCK.notifyAll();
		}
	}

	/** Commits an open unit of work, closes this connection's handles; a second call does nothing. */
	public void disconnect() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			if (!connected)
			{
				return;
			}
			commit();
			for (MQDestination handle : new ArrayList<>(handles))
			{
				handle.close();
			}
			connected = false;
			QueueManagerState.LOCK.notifyAll();
		}
	}
}
