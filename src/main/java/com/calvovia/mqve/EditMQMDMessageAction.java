package com.calvovia.mqve;

import com.calvovia.common.mq.message.MessageDescriptor;
import com.calvovia.mq.update.MQMDUpdater;
import com.calvovia.tools.log.trace.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**********************************************************************************
 * Class Name:  EditMQMDMessageAction
 * Description: 
 *			
 **********************************************************************************/
class EditMQMDMessageAction extends AbstractAction
{
	final QueueViewPanel frame;
	/**
	 * Table row the editor was opened for; its rowStates entry is marked on apply.
	 */
	private int rowIndex;

	public EditMQMDMessageAction(QueueViewPanel frame, int index)
	{
		super();
		this.frame = frame;
		TraceLogger.log("MyJPForQ", "ConfirmEditMQMDMessage:<init>", "");
		rowIndex = index;		
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		TraceLogger.log("MyJPForQ", "ConfirmEditMQMDMessage:actionPerformed", "");
		
		boolean headerChanged = false;

		MessageDescriptor md = frame.mqmdEditor.getDescriptor();
		frame.setBusyState(true, true);
		// Marked before the update, so the row stays marked even if updateMessage fails.
		frame.rowStates[rowIndex] = -1;
		MQMDUpdater updater = new MQMDUpdater(frame.mqHandler, MQVE.class, frame.bundle, frame.mainWindow);
		// On failure the table is left as it was; the editor and pending fields are still cleared
		// below.
		if (updater.updateMessage(frame.queueName, frame.pendingHeader, md, frame.mqmdEditor.getMessageData()))
		{
			if (frame.refreshNeeded)
			{
				// The reload is prepared before the row is replaced, and the selection is restored
				// only after refreshTable.
				frame.prepareReload();
				headerChanged = true;
			}
			frame.tableModel.replaceRow(updater.getUpdatedMessage());
			System.gc();
			frame.refreshTable();
			if (headerChanged)
				frame.restoreSelection();
		}
		frame.mqmdEditor = null;
		frame.pendingHeader = null;
		frame.pendingBody = null;
	}
}
