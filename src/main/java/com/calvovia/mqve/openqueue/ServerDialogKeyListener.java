package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the OpenTopic dialog
 *
 */
class ServerDialogKeyListener extends KeyAdapter {

	final OpenTopicForServersDialog	serverTopicDialog;
	
	ServerDialogKeyListener(OpenTopicForServersDialog owningDialog) {
		
		serverTopicDialog = owningDialog;
	}

	@Override
    public void keyTyped(KeyEvent event) {

        // Check for escape key
        if (event.getKeyChar() == '\u001b') {
            // Escape cleans up the dialog, the same as closing the window.
            serverTopicDialog.cleanUp();
        }

        // Check for open button accelerator key
        if ((event.getSource() == serverTopicDialog.topicCombo) || (event.getSource() == serverTopicDialog.openButton)) {
            if (event.getKeyChar() == '\n') {
                // Enter on the topic combo or the Open button opens the topic.
                serverTopicDialog.handleOpenButton();
            }
        }

        // Check for source list button accelerator key
        if (event.getSource() == serverTopicDialog.listButton) {
            if (event.getKeyChar() == '\n') {
                // Enter on the List button shows the topic list.
                serverTopicDialog.handleListButton();
            }
        }
    }
}
