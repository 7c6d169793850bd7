/*
 * Runs the clear-by-ID delete when the confirmation ended in Yes, then drops both dialogs from the
 * frame whatever the answer was.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Confirmation callback of clear by ID: on Yes the flagged rows are deleted.
 */
class DeleteMatchedMessagesAction extends AbstractAction
{
	final ConfirmClearQueueByIdAction action;

	DeleteMatchedMessagesAction(ConfirmClearQueueByIdAction action)
	{
		this.action = action;
	}

	public void actionPerformed(ActionEvent evt)
	{
		TraceLogger.log("MyJPForQ", "DeleteMatchedMessages:actionPerformed", "");
		// The answer is read from the frame's confirmation dialog, so that field must still be set
		// when this callback runs.
		if (action.frame.confirmDialog.getResult() == JOptionPane.YES_OPTION)
		{
			action.frame.handleClearQueueBy();
		}
		action.frame.confirmDialog = null;
		action.frame.clearByIdDialog = null;
	}
}
