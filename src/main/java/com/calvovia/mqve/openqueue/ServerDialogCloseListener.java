package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *	Window adapter for the window closing event of the OpenTopic dialog
 *
 */
class ServerDialogCloseListener extends WindowAdapter {
	
	final OpenTopicForServersDialog	serverTopicDialog;
	
	ServerDialogCloseListener(OpenTopicForServersDialog owningDialog) {
		
		serverTopicDialog = owningDialog;
	}



    /** 
     * Handle the window close of the dialog.
     */
	@Override
    public void windowClosing(WindowEvent event) {

        // The title-bar close goes through cleanUp, the same path the Escape key takes in
        // ServerDialogKeyListener.
        serverTopicDialog.cleanUp();
    }
}
