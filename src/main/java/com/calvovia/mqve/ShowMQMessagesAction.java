/*
 * Opens the messages behind the selected rows in a ViewMessagesTask. It passes the choice from the
 * panel's bt_dg dialog and the application name from bundle key mqve.name, then releases bt_dg.
 */
package com.calvovia.mqve;

import com.calvovia.common.mq.tasks.importer.ViewMessagesTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  ShowMQMessagesAction
 * Description: 
 *			
 **********************************************************************************/
class ShowMQMessagesAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		int rows[] = panel.table.getSelectedRows();
		ArrayList mqMsg = new ArrayList();
		
		for (int i = 0; i < rows.length; i++)
		{		
			int row = rows[i];
			mqMsg.add(panel.tableModel.getMessage(row));	
		}

		ViewMessagesTask task = new ViewMessagesTask(
						panel.appContext,
						panel.event, mqMsg,
						panel.bt_dg.getSelection(),
						panel.bundle.getString("mqve.name"), MQVE.class,
                                                panel.bundle, panel.frame);
		
		task.start();
		// bt_dg is read before it is cleared, so it must be set again before the next run.
		panel.bt_dg = null;
	}

	ShowMQMessagesAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
