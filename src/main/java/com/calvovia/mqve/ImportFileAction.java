/*
 * Builds and shows the import options dialog for the current queue, preset with a default
 * MessageDescriptor, the context's CCSID and the queue name as destination. Pressing OK runs
 * ImportFileRunAction, which starts the actual import.
 */
package com.calvovia.mqve;

import com.calvovia.common.dialog.ImportOptionsDialog;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  ImportFileAction
 * Description: Shows the import options dialog for the queue
 *			
 **********************************************************************************/
class ImportFileAction extends AbstractAction
{
	final QueueViewPanel frame;

	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForQ", "Import_FC:actionPerformed", "");
		// The dialog is kept on the panel because ImportFileRunAction later reads its format,
		// delimiter, descriptor and options through frame.optionsDialog.
		frame.optionsDialog = new ImportOptionsDialog(
						false, MQVE.class, true, frame.bundle, frame.frame, frame.bundle.getString("menu.importfile"));
		frame.optionsDialog.setDefaults(new MessageDescriptor(),
								 frame.appContext.ccsid);
		frame.optionsDialog.setDestination(frame.queueAttributes.getQueueName());
		// The OK action is attached before setVisible, so it is in place when the user can first
		// press OK.
		frame.optionsDialog.setOkAction(new ImportFileRunAction(frame));
		frame.optionsDialog.setVisible(true);
		frame.optionsDialog.initFocus();
	}

	ImportFileAction(QueueViewPanel frame)
	{
		super();
		this.frame = frame;
	}
}
