/*
 * Writes a report of queue messages to the file named in panel.reportDialog, titled with the
 * bundle's mqve.name string. As in the export action, it passes only a count when every row is
 * selected in access mode 1. Otherwise it passes the entries of the selected rows. The dialog
 * reference is dropped afterwards.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.QueueReportTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    ReportMessageAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkReportMessage:actionPerformed", "");
        int selectedRows[] = panel.table.getSelectedRows();
        // For example, 12 of 12 rows selected in mode 1 passes the count 12, while 11 of 12 builds
        // an array of 11 entries.
        if(selectedRows.length == panel.table.getRowCount() && panel.queueAttributes.getAccessMode() == 1)
        {
            QueueReportTask queueReportTask = new QueueReportTask(panel.appContext, panel.queueAttributes, selectedRows.length, panel.reportDialog.getFileName(), panel.bundle.getString("mqve.name"), MQVE.class, panel.bundle, panel.frame);
            queueReportTask.start();
        } else
        {
            // Entries keep the order returned by getSelectedRows.
            MessageEntry entries[] = new MessageEntry[selectedRows.length];
            for(int i = 0; i < selectedRows.length; i++)
            {
                int j = selectedRows[i];
                entries[i] = panel.tableModel.getMessageEntry(j);
            }

            QueueReportTask entryReportTask = new QueueReportTask(panel.appContext, panel.queueAttributes, entries, panel.reportDialog.getFileName(), panel.bundle.getString("mqve.name"), MQVE.class, panel.bundle, panel.frame);
            entryReportTask.start();
        }
        panel.reportDialog = null;
    }
}
