/*
 * Runs after the cut confirmation dialog closes. On a result of 0, it copies the selected messages
 * and their concatenated text to the main frame's clipboard and sets those rows' markers to -1.
 * For queue views (objectType 'Q') it also starts a DeleteMessagesTask on them, then refreshes the
 * table. The confirmation dialog is released whatever the result.
 */
package com.calvovia.mqve;

import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.update.DeleteMessagesTask;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  CutMessageAction
 * Description: 
 *			
 **********************************************************************************/
class CutMessageAction extends AbstractAction
{
	final QueueViewPanel frame;

	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForQ", "ConfirmCutMessage:actionPerformed", "");
		
		int res = frame.confirmDialog.getResult();
		// 0 means the user confirmed the cut
		if (res == 0)
		{
			StringBuilder sb = new StringBuilder("");

			// Entries, messages and text are gathered in one pass, so index i refers to the same
			// row in selected and in mqMsg.
			int rows[] = frame.table.getSelectedRows();
			ArrayList mqMsg = new ArrayList();
			MessageEntry[] selected = new MessageEntry[rows.length];		
			for (int i = 0; i < rows.length; i++)
			{		
				int row = rows[i];
				selected[i] = frame.tableModel.getEntry(row);
				mqMsg.add(frame.tableModel.getMessage(row));	
				sb.append(frame.tableModel.getMessageText(row));
				// -1 is written for each cut row before refreshTable runs.
				frame.rowMarker[row] = -1;
			}
			((MainTableFrame)frame.frame).setClipboard(mqMsg, sb.toString());		

			// For any other object type the messages are only copied to the clipboard; nothing is
			// deleted.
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

	CutMessageAction(QueueViewPanel frame)
	{
		super();
		this.frame = frame;
	}
}
