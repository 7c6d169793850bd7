package com.calvovia.mq.profile.access;

/**
 * Where a message shown in the message editor came from. The queue and topic descriptors
 * (QueueAttributes, QueueStatusEvent) are data sources; a bare instance stands for a message
 * that came from no queue or topic.
 */
public class DataSource
{
	public DataSource()
	{
	}
}
