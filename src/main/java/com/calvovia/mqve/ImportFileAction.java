package com.calvovia.mqve;

import com.calvovia.common.dialog.ImportOptionsDialog;
import com.calvovia.common.mq.message.MessageDescriptor;
import com.calvovia.tools.log.trace.TraceLogger;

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
		// A new options dialog each time; ImportFileRunAction reads format, delimiter, descriptor,
		// options and header back from frame.optionsDialog.
		frame.optionsDialog = new ImportOptionsDialog(
						false, MQVE.class, true, frame.bundle, frame.mainWindow, frame.bundle.getString("menu.importfile"));
		// Defaults start from a new descriptor and the handler's character set.
		frame.optionsDialog.setDefaults(new MessageDescriptor(),
								 frame.mqHandler.characterSet);
		frame.optionsDialog.setDestination(frame.queueName);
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
