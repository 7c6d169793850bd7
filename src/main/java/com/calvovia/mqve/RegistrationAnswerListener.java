/*
 * Handles the answer to the registration question. Option 0 of the frame's pendingDialog shows
 * registration; any other answer shuts the frame down.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegistrationAnswerListener implements ActionListener
{
	final RegistrationQuestionAction action;
	
	RegistrationAnswerListener(RegistrationQuestionAction registrationQuestionAction)
	{
		this.action = registrationQuestionAction;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MainTableFrame", "ActionListener:actionPerformed", "");
		
		// pendingDialog is set by RegistrationQuestionAction before this listener can fire.
		if (action.frame.pendingDialog.getSelectedOption() == 0)
		{
			action.frame.showRegistration();
		}
		else
		{
			action.frame.shutdown();
		}
	}
}
