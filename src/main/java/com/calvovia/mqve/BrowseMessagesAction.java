/*
 * Collects the messages behind the selected table rows, reads the search text from the panel's
 * search dialog and starts a ForwardMessagesTask with both. The task's callback,
 * ResetImportStateAction, clears the panel's copy task and pending message parts.
 */
package com.calvovia.mqve;

import com.calvovia.mq.importer.ForwardMessagesTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  BrowseMessagesAction
 * Description: 
 *			
 **********************************************************************************/
class BrowseMessagesAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		// With no rows selected, the list stays empty and is still passed to the task.
		int rows[] = panel.table.getSelectedRows();
		ArrayList mqMsg = new ArrayList();
		
		for (int i = 0; i < rows.length; i++)
		{		
			int row = rows[i];
			mqMsg.add(panel.tableModel.getMessage(row));	
		}
		// search_dg must be set before this runs. It is dropped once the task has started, so it
		// must be set again before the next run.
		panel.searchText = panel.search_dg.getInput().trim();
		ForwardMessagesTask task ;
		task = new ForwardMessagesTask(panel.appContext,
								panel.searchText,
								mqMsg, MQVE.class,
								panel.bundle, panel.frame);
		task.setCallbackListener(new ResetImportStateAction(panel));
		task.start();
		panel.search_dg = null;
	}

	BrowseMessagesAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
