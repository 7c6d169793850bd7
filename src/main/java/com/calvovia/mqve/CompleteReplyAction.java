/*
 * Publishes the text edited in the panel's hex_dg dialog to the view's topic, together with the
 * pending header and body of the original message. Afterwards it clears the dialog and all pending
 * fields.
 */
package com.calvovia.mqve;

import com.calvovia.mq.importer.TopicPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  CompleteReplyAction
 * Description: 
 *			    
 **********************************************************************************/
class CompleteReplyAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		TopicPublisher task = new TopicPublisher(panel.appContext, MQVE.class, 
				panel.bundle, panel.frame);

		// The result is not acted on: the dialog and the pending fields are cleared whether
		// publishing succeeded or not.
		if (task.insertStringWithMd(panel.event, 
									panel.pendingHeader,
									panel.hex_dg.getMessageText(),
									panel.pendingBody))
			task = null;

		task = null;
		panel.hex_dg = null;
		panel.pendingObject = null;
		panel.pendingHeader = null;
		panel.pendingBody = null;
	}

	CompleteReplyAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
