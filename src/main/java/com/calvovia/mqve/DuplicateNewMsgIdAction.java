/*
 * Starts duplication of the selected messages. It collects the table entries behind the selected
 * rows and builds a DuplicateMessagesTask, stored in panel.deleteTask. It passes the
 * new-message-id choice from panel.duplicateDialog and starts the task. Completion is handled by a
 * DuplicateMessageAction, which reads panel.deleteTask, so that field must stay set until the
 * callback runs.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.DuplicateMessagesTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DuplicateNewMsgIdAction extends AbstractAction
{
	final QueueViewPanel panel;
    
    DuplicateNewMsgIdAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkDuplicateNewMsgId:actionPerformed", "");
        int selectedRows[] = panel.table.getSelectedRows();
        MessageEntry entries[] = new MessageEntry[selectedRows.length];
        for(int j = 0; j < selectedRows.length; j++)
        {
            int k = selectedRows[j];
            entries[j] = panel.tableModel.getMessageEntry(k);
        }

        panel.deleteTask = new DuplicateMessagesTask(panel.appContext, panel.queueAttributes, entries, panel.bundle, panel.frame);
        // The callback and the id option are set before start(), so the task has both when it
        // begins.
        panel.deleteTask.setCallBackListener(new DuplicateMessageAction(panel));
        // panel.duplicateDialog must still be set here; the callback clears it later.
        panel.deleteTask.setNewMsgId(panel.duplicateDialog.getNewMsgId());
        panel.deleteTask.start();
    }
}
