package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Completion callback for the restore task: merges the restored messages into the table and
 * releases the task. panel.retrieveTask must be set on entry.
 */
class RestoreQueueAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    RestoreQueueAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "MQActionRestoreQueueDone:actionPerformed", "");
        // Records whether the table was empty before the restore. restoredIntoEmptyTable is only
        // ever set here, never cleared.
        if(panel.tableModel.getRowCount() > 0)
        {
            panel.tableWasEmpty = false;
        } else
        {
            panel.tableWasEmpty = true;
            panel.restoredIntoEmptyTable = true;
        }
        int i = panel.retrieveTask.getMessageCount();
        panel.extendRowMarkers(i, 1);
        panel.tableModel.addMessages(panel.retrieveTask.getMQMessages());
        panel.refreshView();
        // Cleared last, because every step above reads from this task.
        panel.retrieveTask = null;
    }
}
