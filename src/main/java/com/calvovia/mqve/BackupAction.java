/*
 * Collects the messages in the panel's selected rows, in ascending row order, and starts a
 * BackupTask that writes them to the file and append mode set in the panel's backup dialog.
 */
package com.calvovia.mqve;

import com.calvovia.core.messages.tasks.topic.BackupTask;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

class BackupAction extends AbstractAction 
{
	final TopicMessagesPanel panel;

	BackupAction(TopicMessagesPanel amp)
	{
		panel = amp;
	}

	public void actionPerformed(ActionEvent ae)
	{
		TraceLogger.log("MyJPForTopic", "Backup_FC:actionPerformed", "");
				
		int[] rows = panel.table.getSelectedRows();
		ArrayList list = new ArrayList();
		int max_rows = 0;
		
		for (int i=0; i<rows.length; i++) {			
			int row = rows[i];
			list.add(panel.tableModel.getMessageAt(row));
		}
		
		BackupTask bt = new BackupTask(panel.appContext, list, panel.backupDialog.getFileName(), panel.backupDialog.isAppend(), panel.bundle, panel.frame);
		bt.start();
		// The dialog has been read above, so the reference can go; handleBackup creates a fresh
		// one.
		panel.backupDialog = null;	
	}
}
