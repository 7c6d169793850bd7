/*
 * Frame base class whose two open overloads forward to the abstract openQueue or openTopic. The
 * overload is picked by argument type: QueueAttributes for a queue, QueueStatusEvent for a topic.
 */
package com.calvovia.mqve;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import javax.swing.JFrame;

public abstract class AbstractOpenFrame extends JFrame
{
	public abstract void openQueue( AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately);

	public abstract void openTopic( AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately);

	/**
	 * Overloads are resolved at compile time, so a bare null second argument is ambiguous and must
	 * be cast to one type.
	 */
	public void open(AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately)
	{
		openQueue(ci, qa, browseOnly, immediately);
	}

	public void open(AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately)
	{
		openTopic(ci, qse, browseOnly, immediately);
	}
}
