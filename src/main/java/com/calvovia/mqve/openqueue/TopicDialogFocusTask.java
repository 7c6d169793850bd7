package com.calvovia.mqve.openqueue;

/**
 * Task to set the focus on the mask combo box of the dialog asynchronously 
 *
 */
class TopicDialogFocusTask implements Runnable {

	final QueueToMonitorMaskDialog	topicDialog;
	
	TopicDialogFocusTask(QueueToMonitorMaskDialog owningDialog) {
		
		topicDialog = owningDialog;
	}
	
	@Override
	public void run() {
		
		// Swing expects focus calls on the event thread, so this runs as a posted task.
		topicDialog.maskCombo.requestFocus();
	}
}
