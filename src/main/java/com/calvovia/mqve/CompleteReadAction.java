package com.calvovia.mqve;

import com.calvovia.mq.importer.TopicPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  CompleteReadAction
 * Description: A listener for complete edit
 *
 **********************************************************************************/
class CompleteReadAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		TopicPublisher task;
				
		task = new TopicPublisher(panel.mqHandler, MQVE.class, 
						    panel.bundle, panel.mainWindow);

		// Like the reply action, but the text comes from textEditor; pendingHeader and pendingBody
		// must hold the original message's parts.
		if (task.insertStringWithMd(panel.topicHandle, 
									panel.pendingHeader,
									panel.textEditor.getMessageText(),
									panel.pendingBody))
			task = null;

		task = null;
		// All cleared regardless of the publish result.
		panel.textEditor = null;
		panel.pendingObject = null;
		panel.pendingHeader = null;
		panel.pendingBody = null;
	}

	CompleteReadAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
