/*
 * Runs the export chosen in panel.exportDialog. It reads the file name, the header flag and an
 * optional charset. It then starts a QueueMessageExporter either with just a message count or with
 * the entries behind the selected rows. The dialog reference is dropped afterwards.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.QueueMessageExporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    
    ExportMessageAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkExportMessage:actionPerformed", "");
        String fileName = panel.exportDialog.getFileName();
        boolean includeHeader = panel.exportDialog.isIncludeHeader();
        // Stays null when no charset is selected in the dialog, and the exporter receives null in
        // that case.
        String charset = null;
        if(panel.exportDialog.isCharsetSelected())
            charset = panel.exportDialog.getCharset();
        int selectedRows[] = panel.table.getSelectedRows();
        // When every row is selected and the access mode is 1, the exporter gets only a count, so
        // 40 of 40 rows passes 40. A smaller selection or another mode takes the entry path below.
        if(selectedRows.length == panel.table.getRowCount() && panel.queueAttributes.getAccessMode() == 1)
        {
            QueueMessageExporter exporter = new QueueMessageExporter(panel.appContext, panel.queueAttributes, selectedRows.length, fileName, includeHeader, charset, MQVE.class, panel.bundle, panel.frame);
            exporter.start();
        } else
        {
            // One entry per selected row, in the order getSelectedRows returns them.
            MessageEntry entries[] = new MessageEntry[selectedRows.length];
            for(int i = 0; i < selectedRows.length; i++)
            {
                int j = selectedRows[i];
                entries[i] = panel.tableModel.getMessageEntry(j);
            }

            QueueMessageExporter entryExporter = new QueueMessageExporter(panel.appContext, panel.queueAttributes, entries, fileName, includeHeader, charset, MQVE.class, panel.bundle, panel.frame);
            entryExporter.start();
        }
        panel.exportDialog = null;
    }
}
