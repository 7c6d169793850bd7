/*
 * Saves the messages behind the selected table rows through a SaveMessagesTask, using the file
 * name, data-conversion flag and optional directory taken from the panel's options_dg. It then
 * releases that dialog.
 */
package com.calvovia.mqve;

import com.calvovia.common.mq.tasks.importer.SaveMessagesTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  SaveSelectedMessagesAction
 * Description: 
 *			
 **********************************************************************************/
class SaveSelectedMessagesAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		String name = panel.options_dg.getFileName();
		boolean convert = panel.options_dg.isConvertData();
		// path stays null when the dialog has no directory, and that null is passed to the task.
		String path = null;
		if (panel.options_dg.hasDirectory())
			path = panel.options_dg.getDirectory();
		
		// Messages are gathered in the order getSelectedRows returns them; an empty selection
		// gives an empty list.
		int rows[] = panel.table.getSelectedRows();
		ArrayList mqMsg = new ArrayList();
		
		for (int i = 0; i < rows.length; i++)
		{		
			int row = rows[i];
			mqMsg.add(panel.tableModel.getMessage(row));	
		}

		SaveMessagesTask task = new SaveMessagesTask(panel.appContext,
				            panel.event, mqMsg,
				            name, convert, path,
                                                          panel.bundle, panel.frame);
		
		task.start();
		panel.options_dg = null;
	}

	SaveSelectedMessagesAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
