/*
 * Publishes the text typed in the panel's insertDialog to the view's topic without a message
 * descriptor. It then releases the dialog and clears the pending object, header and body.
 */
package com.calvovia.mqve;

import com.calvovia.mq.importer.TopicPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  CompleteSendAction
 * Description: 
 *			    
 **********************************************************************************/
class CompleteSendAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		TopicPublisher task = new TopicPublisher(panel.appContext, MQVE.class, 
				panel.bundle, panel.frame);
		
		// The cleanup below runs whether insertString returns true or false.
		if (task.insertString(panel.event, panel.insertDialog.getMessageText()))
			task = null;
		
		task = null;
		panel.insertDialog = null;
		panel.pendingObject = null;
		panel.pendingHeader = null;
		panel.pendingBody = null;
	}

	CompleteSendAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
