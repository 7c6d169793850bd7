package com.calvovia.mqve.openqueue;

/**
 * Task to set the focus on the topic field of the dialog asynchronously 
 *
 */
class ServerDialogFocusTask implements Runnable {

	final OpenTopicForServersDialog	serverTopicDialog;
	
	ServerDialogFocusTask(OpenTopicForServersDialog owningDialog) {
		
		serverTopicDialog = owningDialog;
	}
	
	@Override
	public void run() {
		
		// Swing expects focus calls on the event thread, so this runs as a posted task.
		serverTopicDialog.topicCombo.requestFocus();
	}
}
