/*
 * Applies the descriptor edited in the panel's mqmdEditor to the message at a row fixed when the
 * action was built. MQMDUpdater rewrites the message. On success, the table row is replaced with
 * the returned message and the table is refreshed. The editor, header and body held by the panel
 * are cleared whatever the outcome.
 */
package com.calvovia.mqve;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.update.MQMDUpdater;
import com.ibm.mq.MQMessage;
import com.calvovia.common.gui.util.TraceLogger;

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
	 * Table index of the edited row, set once by the constructor.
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
		frame.rowMarker[rowIndex] = -1;
		MQMDUpdater updater = new MQMDUpdater(frame.appContext, MQVE.class, frame.bundle, frame.frame);
		if (updater.updateMQMD(frame.queueAttributes, frame.messageHeader, md, frame.mqmdEditor.getMessageData()))
		{
			// When refreshNeeded is set, prepareReload runs before the row is replaced, and the
			// selection is restored only after the refresh.
			if (frame.refreshNeeded)
			{
				frame.prepareReload();
				headerChanged = true;
			}
			// Only the first message returned by the updater is used as the replacement row.
			frame.tableModel.replaceRow((MQMessage)updater.getMQMessages().get(0));
			System.gc();
			frame.refreshTable();
			if (headerChanged)
				frame.restoreSelection();
		}
		frame.mqmdEditor = null;
		frame.messageHeader = null;
		frame.messageBody = null;
	}
}
