package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter for the window closing event of the OpenQueue dialog
 *
 */
class QueueDialogCloseListener extends WindowAdapter {
	
	final OpenQueueDialog	serverQueueDialog;
	
	QueueDialogCloseListener(OpenQueueDialog owningDialog) {
		
		serverQueueDialog = owningDialog;
	}

	@Override
    public void windowClosing(WindowEvent we) {
        // The title-bar close goes through closeDialog, the same path the Escape key takes.
        serverQueueDialog.closeDialog();
    }
}
