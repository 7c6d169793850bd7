/*
 * Moves keyboard focus to the dialog's queue name field when run on the event thread.
 */
package com.calvovia.mqve.openqueue;

class FocusRequestRunnable implements Runnable 
{
	final OpenQueueForPingDialog	dialog;

	FocusRequestRunnable(OpenQueueForPingDialog inst) 
	{
		this.dialog = inst;
	}
	public void run() 
	{
		dialog.queueNameField.requestFocus();
	}
}
