/*
 * Swing action that runs when the backup dialog returns. It starts a QueueBackupThread for either
 * the whole queue or the selected rows, taking the file and options from the panel's backupDialog.
 * It then sets that field to null, so the dialog must still be set when this runs.
 */
package com.calvovia.mqve;

import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.update.QueueBackupThread;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("rawtypes")
class BackupQueueAction extends AbstractAction
{
	final QueueViewPanel panel;
	
	BackupQueueAction(QueueViewPanel queueViewPanel)
	{
		this.panel = queueViewPanel;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MyJPForQ", "Backup_FC:actionPerformed", "");		
		
		int[] selectedRows = panel.table.getSelectedRows();
		
		// The whole-queue form is used only when every row is selected and the queue type is 1; it
		// passes just the count (e.g. 20 of 20 rows selected). Any other selection copies out the
		// chosen entries.
		if ((selectedRows.length == panel.table.getRowCount()) && (panel.queueAttributes.getQueueType() == 1))
		{
			// backup the entire queue
			new QueueBackupThread(panel.appContext, panel.queueAttributes, selectedRows.length, panel.backupDialog.getBackupFile(), panel.backupDialog.getBackupOptions(), panel.bundle, panel.frame).start();
		}
		else
		{
			// backup a set of rows
			MessageEntry [] messageEntries = new MessageEntry[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++)
			{
				int viewIndex = selectedRows[i];
				// Indices from getSelectedRows go to the table model unconverted.
				messageEntries[i] = panel.tableModel.getMessageEntry(viewIndex);
			}
			new QueueBackupThread(panel.appContext, panel.queueAttributes, messageEntries, panel.backupDialog.getBackupFile(), panel.backupDialog.getBackupOptions(), panel.bundle, panel.frame).start();
		}
		
		panel.backupDialog = null;
	}
}
