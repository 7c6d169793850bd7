/*
 * Stand-in for IBM MQ: a topic opened to publish or to subscribe, on the in-memory queue manager.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

/**
 * An open topic (stand-in for IBM MQ). Opened to publish, each put is copied to every matching
 * subscription's queue with the property mqps.Top; opened to subscribe, it holds a managed,
 * non-durable subscription whose queue the gets read, removed again on close.
 */
public class MQTopic extends MQDestination
{
	private final String topicString;
	private final boolean publication;
	private Subscription subscription;

	MQTopic(MQQueueManager connection, String topicString, String topicObject, int openAs, int options) throws MQException
	{
		super(connection, openAs == CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION ? CMQC.MQOO_INPUT_AS_Q_DEF : options);
		String base = "";
		String objectName = topicObject == null ? "" : topicObject.trim();
		if (!objectName.isEmpty())
		{
			base = qmgr.topicObjects.get(objectName);
			if (base == null)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, this);
			}
		}
		String string = topicString == null ? "" : topicString;
		this.topicString = base.isEmpty() ? string : string.isEmpty() ? base : base + "/" + string;
		if (this.topicString.isEmpty())
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_TOPIC_STRING_ERROR, this);
		}
		name = objectName.isEmpty() ? this.topicString : objectName;
		publication = openAs != CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION;
		if (publication)
		{
			qmgr.publishers.merge(this.topicString, 1, Integer::sum);
		}
		else
		{
			if ((options & CMQC.MQSO_CREATE) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NO_SUBSCRIPTION, this);
			}
			if ((options & CMQC.MQSO_MANAGED) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTIONS_ERROR, this);
			}
			String queueName = qmgr.dynamicName("SYSTEM.MANAGED.NDURABLE.*");
			QueueState managed = new QueueState(queueName, CMQC.MQQT_LOCAL);
			managed.definitionType = CMQC.MQQDT_TEMPORARY_DYNAMIC;
			managed.creator = this;
			qmgr.queues.put(queueName, managed);
			queue = managed;
			byte[] id = qmgr.newId();
			subscription = new Subscription(qmgr.dynamicName("SUB.*"), this.topicString, managed, id, connection.userId);
			qmgr.subscriptions.add(subscription);
		}
		register();
	}

	/** Publishes: one copy, with its own message id, to each matching subscription. */
	@Override
	public void put(MQMessage message, MQPutMessageOptions options) throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkOpen();
			if (!publication)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_OUTPUT, this);
			}
			StoredMessage publicationMessage = prepare(message, options, Integer.MAX_VALUE);
			for (Subscription target : qmgr.subscriptions)
			{
				if (target.matches(topicString))
				{
					StoredMessage copy = new StoredMessage();
					copy.descriptor.copyDescriptor(publicationMessage.descriptor);
					copy.descriptor.messageId = qmgr.newId();
					copy.body = publicationMessage.body;
					copy.properties.putAll(publicationMessage.properties);
					copy.properties.put("mqps.Top", topicString);
					try
					{
						store(target.queue, copy, options);
						target.messageCount++;
						target.lastMessage = System.currentTimeMillis();
					}
					catch (MQException full)
					{
						// a full subscriber queue does not stop the publication to the others
					}
				}
			}
			message.messageId = publicationMessage.descriptor.messageId.clone();
			message.copyContext(publicationMessage.descriptor);
		}
	}

	@Override
	public void close() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			if (closed)
			{
				return;
			}
			if (publication)
			{
				qmgr.publishers.computeIfPresent(topicString, (k, n) -> n > 1 ? n - 1 : null);
			}
			else
			{
				qmgr.subscriptions.remove(subscription);
			}
			super.close();
		}
	}

	public boolean isDurable() throws MQException
	{
		return false;
	}

	public boolean isManaged() throws MQException
	{
		return subscription != null;
	}

	public boolean isSubscribed() throws MQException
	{
		return subscription != null;
	}

	public String getResolvedObjectString()
	{
		return topicString;
	}

	public String getResolvedQName()
	{
		return queue == null ? "" : queue.name;
	}
}
