package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Completion callback for QueueImportTask: adds the messages that were put to the table and
 * releases the task. panel.sendTask must be set on entry.
 */
class ImportFileDoneAction extends AbstractAction
{
	final QueueViewPanel panel;

	ImportFileDoneAction(QueueViewPanel queueViewPanel)
	{
		super();
		panel = queueViewPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		TraceLogger.trace("MyJPForQ", "ImportFileDoneAction:actionPerformed", "");
		ArrayList messages = panel.sendTask.getMQMessages();
		panel.extendRowMarkers(messages.size(), 1);
		panel.tableModel.addMessages(messages);
		panel.refreshView();
		panel.sendTask = null;
	}
}
