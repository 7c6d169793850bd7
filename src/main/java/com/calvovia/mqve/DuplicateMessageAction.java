/*
 * Completion callback for a message duplication task: it merges the task's resulting messages into
 * the panel's table and then drops the panel's references to the duplicate dialog and the finished
 * task.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DuplicateMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    DuplicateMessageAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkDuplicateMessage:actionPerformed", "");
        int selectedRows[] = panel.table.getSelectedRows();
        // The markers grow by the selected-row count before the new messages reach the table
        // model.
        panel.extendRowMarkers(selectedRows.length, 1);
        panel.tableModel.addMessages(panel.deleteTask.getMQMessages());
        panel.refreshView();
        panel.duplicateDialog = null;
        panel.deleteTask = null;
    }
}
