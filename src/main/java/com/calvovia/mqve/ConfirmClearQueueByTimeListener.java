package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**********************************************************************************
 * Class Name:  ConfirmClearQueueByTimeListener
 * Description: An action listener to display the message dialog for getting
 *				then number of days headroom to allow for the clear by time queue
 *				function.
 **********************************************************************************/
class ConfirmClearQueueByTimeListener implements ActionListener
{
	final QueueOptionsDialog dialog;

	/**********************************************************************************
	 * Method Name: get the number of days headroom to allow for the clear by time 
	 *				queue function.
	 **********************************************************************************/
	public void actionPerformed(ActionEvent actionevent)
	{
		// Only shows the dialog; nothing is read from it in this listener.
		TraceLogger.log("MyJPForQ", "ConfirmClearQueueByTime:ShowMessageDialog:actionPerformed", "");
		// The clear-by-time dialog is reached through the owning options dialog's queueView, so
		// both must be set before this fires.
		dialog.queueView.clearByTimeDialog.showDialog();
	}

	ConfirmClearQueueByTimeListener(QueueOptionsDialog queueoptionsdialog)
	{
		dialog = queueoptionsdialog;
	}
}
