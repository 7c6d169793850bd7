/*
 * Starts an MqImportTask that reads the files chosen in the panel's fileChooser and sends them to
 * the view's event target. The task uses the format, delimiter, descriptor, options and CICS/IMS
 * header taken from importFileDialog.
 */
package com.calvovia.mqve;

import com.calvovia.mq.importer.MqImportTask;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  FileSaveAction
 * Description: 
 **********************************************************************************/
class FileSaveAction extends AbstractAction
{
	final TopicMessagesPanel panel;

	public void actionPerformed(ActionEvent actionevent)
	{
		// Needs panel.fileChooser and panel.importFileDialog set beforehand.
		panel.statusBar.setStatusText(panel.fileChooser.getCurrentDirectory().toString());
		File files[] = panel.fileChooser.getSelectedFiles();
		// The task is kept in importTask until FileSaveDoneAction, passed as its callback,
		// clears it.
		panel.importTask = new MqImportTask(panel.appContext,
												 	   panel.event,
												 	   panel.importFileDialog.getFormat(),
														   panel.importFileDialog.getDelimiter(),
														   files,
														   panel.importFileDialog.getDescriptor(),
														   panel.importFileDialog.getOptions(),
														   panel.bundle,
														   panel.frame,
														   new FileSaveDoneAction(panel)
														   );
		// The header is set after construction and before start, so the task already holds it when
		// it begins.
		panel.importTask.setCicsImsHeader(panel.importFileDialog.getCicsImsHeader());
		panel.importTask.start();
		// Only the chooser is released; importFileDialog stays referenced by the panel.
		panel.fileChooser = null;
	}

	FileSaveAction(TopicMessagesPanel p)
	{
		super();
		panel = p;
	}
}
