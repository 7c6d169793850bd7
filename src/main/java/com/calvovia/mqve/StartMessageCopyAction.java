package com.calvovia.mqve;

import com.calvovia.common.model.params.QueueStatusEvent;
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
		// Queue manager, host, port, channel and CCSID are copied from topicHandle, plus the
		// restore options.
		QueueStatusEvent qse = new QueueStatusEvent();
		qse.setQueueManager(panel.topicHandle.getQueueManager());
		qse.setPort(panel.topicHandle.getPort());
		qse.setHost(panel.topicHandle.getHost());
		qse.setChannel(panel.topicHandle.getChannel());
		qse.setCcsid(panel.topicHandle.getCcsid());
		qse.setRestoreOptions(panel.restoreDialog.getRestoreOptions());
		// Kept in unusedDialog2 until ClearProgressAction, passed as its callback, nulls it.
		panel.unusedDialog2 = new RestoreTopicTask(panel.mqHandler, qse,
													panel.restorePath, panel.bundle, 
													panel.mainWindow,
													new ClearProgressAction(panel));
		panel.unusedDialog2.start();
	}

	StartMessageCopyAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
