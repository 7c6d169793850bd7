/*
 * Stand-in for IBM MQ: an open queue of the in-memory queue manager.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.IOException;

/**
 * An open queue: local, alias (reads and writes its base queue), remote (put only, to a queue of
 * another stand-in queue manager) or a temporary dynamic queue made from a model queue (stand-in
 * for IBM MQ).
 */
public class MQQueue extends MQDestination
{
	/** The object that was opened (the alias or remote definition itself). */
	private final QueueState object;
	private final String resolvedName;

	MQQueue(MQQueueManager connection, String queueName, int openOptions, String queueManagerName, String dynamicQueueName)
			throws MQException
	{
		super(connection, openOptions);
		String wanted = queueName == null ? "" : queueName.trim();
		String onQmgr = queueManagerName == null ? "" : queueManagerName.trim();
		QueueManagerState owner = qmgr;
		if (!onQmgr.isEmpty() && !onQmgr.equalsIgnoreCase(qmgr.name))
		{
			owner = other(onQmgr, CMQC.MQRC_UNKNOWN_OBJECT_Q_MGR);
			if ((openOptions & ~(CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_SET_ALL_CONTEXT
					| CMQC.MQOO_PASS_ALL_CONTEXT)) != 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTION_NOT_VALID_FOR_TYPE, this);
			}
		}
		QueueState found = owner.queues.get(wanted);
		if (found == null)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, this);
		}
		if (found.type == CMQC.MQQT_MODEL)
		{
			String template = dynamicQueueName == null || dynamicQueueName.trim().isEmpty() ? "AMQ.*" : dynamicQueueName.trim();
			String dynamicName = qmgr.dynamicName(template);
			if (dynamicName.isEmpty() || qmgr.queues.containsKey(dynamicName))
			{
				throw new MQException(CMQC.MQCC_FAILED, dynamicName.isEmpty() ? CMQC.MQRC_DYNAMIC_Q_NAME_ERROR
						: CMQC.MQRC_OBJECT_ALREADY_EXISTS, this);
			}
			QueueState dynamic = new QueueState(dynamicName, CMQC.MQQT_LOCAL);
			dynamic.maxDepth = found.maxDepth;
			dynamic.maxMessageLength = found.maxMessageLength;
			// Every dynamic queue made here is temporary and takes only the model's maximum depth
			// and maximum message length, whereas IBM MQ gives a dynamic queue the model's other
			// attributes as well and makes it permanent when the model's definition type asks for
			// that.
			dynamic.definitionType = CMQC.MQQDT_TEMPORARY_DYNAMIC;
			dynamic.creator = this;
			qmgr.queues.put(dynamicName, dynamic);
			found = dynamic;
		}
		object = found;
		name = found.name;
		if (found.type == CMQC.MQQT_LOCAL)
		{
			queue = found;
		}
		else if (found.type == CMQC.MQQT_ALIAS)
		{
			queue = owner.queues.get(found.targetName);
			if (queue == null || queue.type != CMQC.MQQT_LOCAL)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_ALIAS_BASE_Q, this);
			}
		}
		else if (found.type == CMQC.MQQT_REMOTE)
		{
			if ((openOptions & (CMQC.MQOO_BROWSE | CMQC.MQOO_INPUT_AS_Q_DEF | CMQC.MQOO_INPUT_SHARED
					| CMQC.MQOO_INPUT_EXCLUSIVE)) != 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTION_NOT_VALID_FOR_TYPE, this);
			}
			if ((openOptions & CMQC.MQOO_OUTPUT) != 0)
			{
				other(found.remoteQueueManager, CMQC.MQRC_UNKNOWN_REMOTE_Q_MGR);
			}
		}
		resolvedName = queue == null ? found.targetName : queue.name;
		if (owner != qmgr && queue == null)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, this);
		}
		register();
	}

	/** Another stand-in queue manager of this JVM, reached as if through a channel. */
	private QueueManagerState other(String queueManagerName, int reasonIfUnknown) throws MQException
	{
		try
		{
			QueueManagerState state = QueueManagerState.find(queueManagerName);
			if (state == null || queueManagerName.trim().isEmpty())
			{
				throw new MQException(CMQC.MQCC_FAILED, reasonIfUnknown, this);
			}
			return state;
		}
		catch (IOException e)
		{
			throw new MQException(CMQC.MQCC_FAILED, reasonIfUnknown, e);
		}
	}

	@Override
	QueueState putTarget() throws MQException
	{
		if (object.type == CMQC.MQQT_REMOTE)
		{
			QueueState target = other(object.remoteQueueManager, CMQC.MQRC_UNKNOWN_REMOTE_Q_MGR).queues.get(object.targetName);
			if (target != null && target.type == CMQC.MQQT_ALIAS)
			{
				target = other(object.remoteQueueManager, CMQC.MQRC_UNKNOWN_REMOTE_Q_MGR).queues.get(target.targetName);
			}
			if (target == null || target.type != CMQC.MQQT_LOCAL)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, this);
			}
			return target;
		}
		if (object.putInhibited)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_PUT_INHIBITED, this);
		}
		return super.putTarget();
	}

	@Override
	public void get(MQMessage message, MQGetMessageOptions options, int maxMsgSize) throws MQException
	{
		if (object.getInhibited)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_GET_INHIBITED, this);
		}
		super.get(message, options, maxMsgSize);
	}

	public String getResolvedQName()
	{
		return resolvedName;
	}

	private QueueState inquire(boolean valid) throws MQException
	{
		checkOpen();
		if ((openOptions & CMQC.MQOO_INQUIRE) == 0)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_INQUIRE, this);
		}
		if (!valid)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_SELECTOR_NOT_FOR_TYPE, this);
		}
		return object;
	}

	public int getQueueType() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(true).type;
		}
	}

	public int getCurrentDepth() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).messages.size();
		}
	}

	public int getMaximumDepth() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).maxDepth;
		}
	}

	public int getMaximumMessageLength() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).maxMessageLength;
		}
	}

	public int getOpenInputCount() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).getOpenInputCount();
		}
	}

	public int getOpenOutputCount() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).openOutputCount;
		}
	}

	public int getInhibitGet() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type != CMQC.MQQT_REMOTE).getInhibited ? CMQC.MQQA_GET_INHIBITED : CMQC.MQQA_GET_ALLOWED;
		}
	}

	public int getInhibitPut() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(true).putInhibited ? CMQC.MQQA_PUT_INHIBITED : CMQC.MQQA_PUT_ALLOWED;
		}
	}

	public int getDefinitionType() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			return inquire(object.type == CMQC.MQQT_LOCAL).definitionType;
		}
	}
}
