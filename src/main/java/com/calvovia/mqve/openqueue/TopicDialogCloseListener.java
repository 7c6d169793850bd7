package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter for the window closing event of the QueueToMonitorMask dialog
 *
 */
class TopicDialogCloseListener extends WindowAdapter {
	
	final QueueToMonitorMaskDialog	topicDialog;
	
	TopicDialogCloseListener(QueueToMonitorMaskDialog owningDialog) {
		
		topicDialog = owningDialog;
	}

    /** Handle the window close of the dialog. */
	@Override
    public void windowClosing(WindowEvent we) {
        // Closing the window and pressing Escape in TopicDialogKeyListener both end in cleanUp.
        topicDialog.cleanUp();
    }
}
