package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closing the "no match" message of clear by ID shows the clear-by-ID dialog again.
 */
class ClearByIdNoMatchAction extends AbstractAction
{
	final ConfirmClearQueueByIdAction action;

	ClearByIdNoMatchAction(ConfirmClearQueueByIdAction action)
	{
		this.action = action;
	}

	public void actionPerformed(ActionEvent evt)
	{
		TraceLogger.log("MyJPForQ", "ClearByIdNoMatch:actionPerformed", "");
		action.frame.clearByIdDialog.showDialog();
	}
}
