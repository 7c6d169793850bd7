package com.calvovia.mqve;

import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.importer.RestoreTopicTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  StartMessageCopyAction
 * Description: 
 *			    
 **********************************************************************************/
class StartMessageCopyAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		// restorePath is kept on the panel; restoreDialog is not cleared here.
		panel.restorePath = panel.restoreDialog.getRestorePath();
		// Queue manager, host, port, channel, CCSID, topic string and name are copied from the view's
		// topic, plus the context chosen in the dialog.
		QueueStatusEvent qse = new QueueStatusEvent();
		qse.setQueueManager(panel.event.getQueueManager());
		qse.setPort(panel.event.getPort());
		qse.setHost(panel.event.getHost());
		qse.setChannel(panel.event.getChannel());
		qse.setCcsid(panel.event.getCcsid());
		qse.setTopicString(panel.event.getTopicString());
		qse.setTopicName(panel.event.getTopicName());
		qse.setContextOption(panel.restoreDialog.getRestoreOptions());
		// Kept in restoreTask until ClearProgressAction, passed as its callback, nulls it.
		panel.restoreTask = new RestoreTopicTask(panel.appContext, qse,
													panel.restorePath, panel.bundle, 
													panel.frame,
													new ClearProgressAction(panel));
		panel.restoreTask.start();
	}

	StartMessageCopyAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
