package com.calvovia.mqve;

import com.calvovia.mq.model.AppContext;
import com.calvovia.mq.model.objects.QueueAttributes;
import com.calvovia.mq.model.objects.QueueStatusEvent;

import javax.swing.JFrame;

/**
 * Frame that can open queue or topic views. Subclasses interpret browseOnly and immediately.
 */
public abstract class AbstractOpenFrame extends JFrame
{
	public abstract void openQueue( AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately);

	public abstract void openTopic( AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately);
}
