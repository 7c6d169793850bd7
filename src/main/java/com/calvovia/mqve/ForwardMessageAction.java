/*
 * Forwards the selected messages using the options in panel.forwardDialog. With the reply-to
 * option set, the forwarder is built without a target queue name. Otherwise the trimmed queue name
 * is checked first and used only if it exists as an output queue. Each selected row's marker is
 * set to -1 beforehand. The view is refreshed and the dialog reference dropped whether or not a
 * forwarder ran.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.MQQueueChecker;
import com.calvovia.mq.update.MessageForwarder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    ForwardMessageAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkForwardMessage:actionPerformed", "");
        Object pendingTask = null;
        panel.forwardTo = panel.forwardDialog.getQueueName();
        // The trimmed name stays on the panel in forwardTo, so blanks typed around it are not part
        // of the name checked and used.
        panel.forwardTo = panel.forwardTo.trim();
        boolean keepContext = panel.forwardDialog.isKeepContext();
        boolean useReplyToQueue = panel.forwardDialog.isUseReplyToQueue();
        Object queueCheck = null;
        int selectedRows[] = panel.table.getSelectedRows();
        MessageEntry entries[] = new MessageEntry[selectedRows.length];
        for(int i = 0; i < selectedRows.length; i++)
        {
            int j = selectedRows[i];
            entries[i] = panel.tableModel.getMessageEntry(j);
            // rowMarker is indexed by the table row j, not by the position i in the selection.
            panel.rowMarker[j] = -1;
        }

        if(useReplyToQueue)
        {
            MessageForwarder forwarder = new MessageForwarder(panel.appContext, panel.queueAttributes, entries, keepContext, panel.bundle, panel.frame);
            forwarder.start();
        } else
        {
            MQQueueChecker checker = new MQQueueChecker(panel.appContext, panel.qmgrConnection, panel.bundle, panel.frame);
            // If the named queue does not exist, nothing is forwarded, but the refresh below still
            // runs.
            if(checker.doesOutputQueueExist(panel.forwardTo))
            {
                MessageForwarder forwarder = new MessageForwarder(panel.appContext, panel.queueAttributes, entries, panel.forwardTo, keepContext, panel.bundle, panel.frame);
                forwarder.start();
            }
        }
        panel.refreshView();
        Object released = null;
        panel.forwardDialog = null;
    }
}
