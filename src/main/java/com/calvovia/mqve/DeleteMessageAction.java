/*
 * Runs after the delete confirmation dialog closes. On a result of 0, it collects the entries of
 * the selected rows and sets their row markers to -1. For queue views (objectType 'Q') it starts a
 * DeleteMessagesTask on those entries, then refreshes the table. The dialog is released whatever
 * the result.
 */
package com.calvovia.mqve;

import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.DeleteMessagesTask;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  DeleteMessageAction
 * Description: 
 *			
 **********************************************************************************/
class DeleteMessageAction extends AbstractAction
{
	final QueueViewPanel frame;

	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForQ", "ConfirmDeleteMessage:actionPerformed", "");
		
		int res = frame.confirmDialog.getResult();
		// 0 means the user confirmed the delete
		if (res == 0)
		{
			// An empty selection yields a zero-length array, which is still passed to the task.
			int rows[] = frame.table.getSelectedRows();
			MessageEntry[] selected = new MessageEntry[rows.length];		
			for (int i = 0; i < rows.length; i++)
			{		
				int row = rows[i];
				selected[i] = frame.tableModel.getEntry(row);
				frame.rowMarker[row] = -1;
			}

			// For any other object type only the markers change and nothing is deleted.
			if (frame.objectType == 'Q')
			{
				DeleteMessagesTask task = new DeleteMessagesTask(frame.appContext, frame.queueAttributes,
																 selected, frame.bundle, frame.frame);
				task.start();
			}
			frame.refreshTable();
		}
		frame.confirmDialog = null;
	}

	DeleteMessageAction(QueueViewPanel frame)
	{
		super();
		this.frame = frame;
	}
}
