/*
 * Stand-in for IBM MQ: a subscription of the in-memory queue manager.
 */
package com.ibm.mq;

/**
 * A managed, non-durable subscription: its topic string and managed queue.
 */
final class Subscription
{
	final String name;
	final String topicString;
	final QueueState queue;
	final byte[] subscriptionId;
	final String userId;
	int messageCount;
	long lastMessage;

	Subscription(String name, String topicString, QueueState queue, byte[] subscriptionId, String userId)
	{
		this.name = name;
		this.topicString = topicString;
		this.queue = queue;
		this.subscriptionId = subscriptionId;
		this.userId = userId;
	}

	/** True when a publication on the topic string reaches this subscription (wildcards # and +). */
	boolean matches(String publication)
	{
		return matches(topicString.split("/", -1), 0, publication.split("/", -1), 0);
	}

	private static boolean matches(String[] pattern, int p, String[] topic, int t)
	{
		if (p == pattern.length)
		{
			return t == topic.length;
		}
		if ("#".equals(pattern[p]))
		{
			for (int rest = t; rest <= topic.length; rest++)
			{
				if (matches(pattern, p + 1, topic, rest))
				{
					return true;
				}
			}
			return false;
		}
		if (t == topic.length)
		{
			return false;
		}
		return ("+".equals(pattern[p]) || pattern[p].equals(topic[t])) && matches(pattern, p + 1, topic, t + 1);
	}
}
