/*
 * Second step of the queue import. It reads the files selected in importDialog and builds a
 * QueueImportTask for the view's queue from the settings ImportFileAction left in optionsDialog.
 * The task is stored as the panel's sendTask and started, with ImportFileDoneAction as its
 * completion callback.
 */
package com.calvovia.mqve;

import com.calvovia.mq.update.QueueImportTask;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  ImportFileRunAction
 * Description: 
 *			
 **********************************************************************************/
class ImportFileRunAction extends AbstractAction
{
	final QueueViewPanel frame;

	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForQ", "Import_FC2:actionPerformed", "");
		// Both importDialog and optionsDialog must be set on the panel before this runs.
		frame.statusBar.setStatusText(frame.importDialog.getCurrentDirectory().toString());
		File files[] = frame.importDialog.getSelectedFiles();
		frame.sendTask = new QueueImportTask(frame.appContext,
														 frame.queueAttributes,
														 frame.optionsDialog.getFormat(),
														 frame.optionsDialog.getDelimiter(),
														 files,
														 frame.optionsDialog.getDescriptor(),
														 frame.optionsDialog.getOptions(),
														 frame.bundle,
														 frame.frame,
														 new ImportFileDoneAction(frame));
		frame.sendTask.setCicsImsObject(frame.optionsDialog.getCicsImsHeader());
		frame.sendTask.start();
		// importDialog is released after the task starts; optionsDialog stays referenced.
		frame.importDialog = null;
	}

	ImportFileRunAction(QueueViewPanel frame)
	{
		super();
		this.frame = frame;
	}
}
