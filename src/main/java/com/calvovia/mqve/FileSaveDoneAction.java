/*
 * Completion callback that FileSaveAction passes to MqImportTask. It nulls the panel's importTask
 * field, dropping the reference to the finished import.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  FileSaveDoneAction
 * Description: 
 *			
 **********************************************************************************/
class FileSaveDoneAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.importTask = null;
	}

	FileSaveDoneAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
