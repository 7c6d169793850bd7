package com.calvovia.mqve.openqueue;

/**
 * Task to set the focus on the queue select combo box of the dialog asynchronously 
 *
 */
class QueueDialogFocusTask implements Runnable {

	final OpenQueueDialog	serverQueueDialog;
	
	QueueDialogFocusTask(OpenQueueDialog owningDialog) {
		
		serverQueueDialog = owningDialog;
	}
	
	@Override
	public void run() {
		
		// Swing expects focus calls on the event thread, so this runs as a posted task.
		serverQueueDialog.queueNameBox.requestFocus();
	}
}
