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
				
		task = new TopicPublisher(panel.appContext, MQVE.class, 
						    panel.bundle, panel.frame);

		// Like the reply action, but the text comes from comp_text; pendingHeader and pendingBody
		// must hold the original message's parts.
		if (task.insertStringWithMd(panel.event, 
									panel.pendingHeader,
									panel.comp_text.getMessageText(),
									panel.pendingBody))
			task = null;

		task = null;
		// All cleared regardless of the publish result.
		panel.comp_text = null;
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
