/*
 * Asks the registration question in a ConfirmDialog kept in frame.pendingDialog.
 * RegistrationAnswerListener reads the chosen option from it to show registration or shut down.
 */
package com.calvovia.mqve;

import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("rawtypes")
class RegistrationQuestionAction extends AbstractAction
{
	final MainTableFrame frame;
	
	RegistrationQuestionAction(MainTableFrame mainTableFrame)
	{
		this.frame = mainTableFrame;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MainTableFrame", "RegistrationQuestion:actionPerformed", "");
		
		// Stored on the frame so that the answer listener, which holds only this action, can reach
		// it.
		frame.pendingDialog = new ConfirmDialog(frame, frame.bundle.getString("mqve.popup.registrationquestion"), frame.bundle.getString("popup.warning"), 0, new RegistrationAnswerListener(this));
	}
}
