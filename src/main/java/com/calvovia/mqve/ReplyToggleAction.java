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
		TopicPublisher task = new TopicPublisher(panel.mqHandler, MQVE.class, panel.bundle, panel.mainWindow);
		
		// Publishes queryDialog's text with no descriptor; queryDialog is not cleared here, unlike
		// the other send actions.
		if (task.insertString(panel.topicHandle, panel.queryDialog.getMessageText()))
			task = null;
		
		task = null;
	}

	ReplyToggleAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
