/*
 * Runs after the clear-queue confirmation dialog and starts a background clear only when the user
 * answered yes, the table has rows and the command server is running. The confirmation dialog is
 * released in every case.
 */
package com.calvovia.mqve;

import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mq.update.ClearQueueAction;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ConfirmClearQueueAction extends AbstractAction 
{
	private static final String CLASS_NAME = "MyJPForQ";

	final QueueViewPanel frame;

	ConfirmClearQueueAction(QueueViewPanel qvp)
	{
		frame = qvp;
	}
	public void actionPerformed(ActionEvent evt) 
	{
		TraceLogger.log(CLASS_NAME, "ConfirmClearQueue:actionPerformed", "");
		if (frame.confirmDialog.getResult() == JOptionPane.YES_OPTION)
		{
			int rc;
			
			// The table's row count is passed to the clear as the number of messages, so an empty
			// table leaves the queue untouched.
			rc = frame.table.getRowCount();

			if (rc > 0)
			{
				CommandServerHandler csh = new CommandServerHandler(frame.appContext, 
			            frame.bundle, frame.frame);
				if (csh.isCmdServerRunning())
				{
					// clear runs on its own thread
					new ClearQueueAction(frame.appContext, frame.queueAttributes, 
							rc, MQVE.class, frame.bundle, frame.frame).start();
		
					// Setting the current row to -1 drops the selected message before
					// refreshActions updates the actions.
					frame.setCurrentRow(-1);
					frame.refreshActions();
				}
				else
					new MessageDialog(frame.frame, 
							frame.bundle.getString("popup.cmdservernotrunning"), 
							frame.bundle.getString("popup.warning"), 
							2, null);
			}
			
		}
		frame.confirmDialog = null;
	}

}
