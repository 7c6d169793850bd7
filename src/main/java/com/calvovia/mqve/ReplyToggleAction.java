package com.calvovia.mqve;

import com.calvovia.mq.importer.TopicPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  ReplyToggleAction
 * Description: 
 *			
 **********************************************************************************/
class ReplyToggleAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		TopicPublisher task = new TopicPublisher(panel.appContext, MQVE.class, panel.bundle, panel.frame);
		
		// Publishes query_dg's text with no descriptor; query_dg is not cleared here, unlike
		// the other send actions.
		if (task.insertString(panel.event, panel.query_dg.getMessageText()))
			task = null;
		
		task = null;
	}

	ReplyToggleAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
