package com.calvovia.mqve;

import com.calvovia.common.util.logging.TraceLogger;
import com.calvovia.mq.queue.tasks.message.QueueRestoreTask;
import com.calvovia.mq.settings.model.QueueAttributes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RestoreFcAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    RestoreFcAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "Restore_FC", "");
        // The file name is kept on the panel as well as being passed to the task.
        panel.restoreFileName = panel.restoreDialog.getFileName();
        // The restore task gets its own QueueAttributes filled from queueInfo, together with the
        // dialog's restore options.
        QueueAttributes attributes = new QueueAttributes();
        attributes.setHostName(panel.queueInfo.getHostName());
        attributes.setPort(panel.queueInfo.getPort());
        attributes.setChannel(panel.queueInfo.getChannel());
        attributes.setQueueManagerName(panel.queueInfo.getQueueManagerName());
        attributes.setCcsid(panel.queueInfo.getCcsid());
        attributes.setQueueName(panel.queueInfo.getQueueName());
        attributes.setAccessMode(panel.queueInfo.getAccessMode());
        attributes.setUserId(panel.queueInfo.getUserId());
        attributes.setPassword(panel.queueInfo.getPassword());
        attributes.setRestoreOptions(panel.restoreDialog.getRestoreOptions());
        // Stored on the panel because RestoreQueueAction reads the message count and messages from
        // panel.retrieveTask when the restore completes.
        panel.retrieveTask = new QueueRestoreTask(panel.parentFrame, attributes, panel.restoreFileName, panel.resources, panel.controller, new RestoreQueueAction(panel));
        panel.retrieveTask.start();
    }
}
