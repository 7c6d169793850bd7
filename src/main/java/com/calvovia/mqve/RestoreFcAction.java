/*
 * Starts restoring messages from a file into the panel's queue. It copies the panel's connection
 * and queue settings into a fresh QueueAttributes and sets the dialog's restore options as put
 * options. It then starts a restore task held in panel.retrieveTask. The task reports back through
 * this package's RestoreQueueAction, which reads panel.retrieveTask.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.queue.QueueAttributes;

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
        panel.restoreFileName = panel.restoreDialog.getFileName();
        // A separate attributes object is filled so that setting put options leaves
        // panel.queueAttributes unchanged.
        QueueAttributes attributes = new QueueAttributes();
        attributes.setHostName(panel.queueAttributes.getHostName());
        attributes.setPort(panel.queueAttributes.getPort());
        attributes.setChannel(panel.queueAttributes.getChannel());
        attributes.setQueueManagerName(panel.queueAttributes.getQueueManagerName());
        attributes.setCcsid(panel.queueAttributes.getCcsid());
        attributes.setQueueName(panel.queueAttributes.getQueueName());
        attributes.setAccessMode(panel.queueAttributes.getAccessMode());
        attributes.setUserId(panel.queueAttributes.getUserId());
        attributes.setPassword(panel.queueAttributes.getPassword());
        attributes.setPutOptions(panel.restoreDialog.getRestoreOptions());
        // The fully qualified RestoreQueueAction is the task; the unqualified one is this
        // package's completion callback.
        panel.retrieveTask = new com.calvovia.mq.update.RestoreQueueAction(panel.appContext, attributes, panel.restoreFileName, panel.bundle, panel.frame, new RestoreQueueAction(panel));
        panel.retrieveTask.start();
    }
}
