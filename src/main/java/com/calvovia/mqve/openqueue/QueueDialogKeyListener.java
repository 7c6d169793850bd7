package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the OpenQueue dialog
 *
 */
class QueueDialogKeyListener extends KeyAdapter {

	final OpenQueueDialog	serverQueueDialog;
	
	QueueDialogKeyListener(OpenQueueDialog owningDialog) {
		
		serverQueueDialog = owningDialog;
	}

    /*
     * 1. Check for escape key (ASCII 27) presses to allow
     *    the user to abort the dialog.
     *
     * 2. On the open button or queue name combo box, trap a newline key
     *    (ASCII 10) and call the Open button handler.
     *
     * 3. On the List button, trap a newline key (ASCII 10) and call the
     *    list button handler.
     */

	@Override
    public void keyTyped(KeyEvent ke) {

        // Check for escape key
        if (ke.getKeyChar() == '\u001b') {
            // Escape closes the dialog. The checks below still run, but a typed Escape matches
            // neither newline test.
            serverQueueDialog.closeDialog();
        }

        // Check for open button accelerator key
        if ((ke.getSource() == serverQueueDialog.queueNameBox) || (ke.getSource() == serverQueueDialog.openButton)) {
            if (ke.getKeyChar() == '\n') {
                // Enter on the name box or the Open button opens the queue, the same as a click.
                serverQueueDialog.handleOpenButton();
            }
        }

        // Check for source list button accelerator key
        if (ke.getSource() == serverQueueDialog.listButton) {
            if (ke.getKeyChar() == '\n') {
                // Enter on the List button shows the queue list instead.
                serverQueueDialog.handleListButton();
            }
        }
    }
}
