package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the QueueToMonitorMask dialog
 *
 */
class TopicDialogKeyListener extends KeyAdapter {

	final QueueToMonitorMaskDialog	topicDialog;
	
	TopicDialogKeyListener(QueueToMonitorMaskDialog owningDialog) {
		
		topicDialog = owningDialog;
	}

    /*
     * Check for the escape key press (ASCII 27) and for a newline on the Go button
     */
	@Override
    public void keyTyped(KeyEvent event) {
        // Check escape key
        if (event.getKeyChar() == '\u001b') {
            // Escape cleans up from any component this listener is attached to.
            topicDialog.cleanUp();
        }
        //Check Go button accelerator key
        if ((event.getSource() == topicDialog.goButton)) {
            // Enter runs Go only when it is typed on the Go button itself.
            if (event.getKeyChar() == '\n')
                topicDialog.handleGo();
        }
    }

}
