package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.core.trace.Trace;
import com.calvovia.mq.model.objects.QueueAttributes;

/**
 * Select action for the select queue button of OpenQueue dialog
 * 
 */

class SelectServerQueueAction extends AbstractAction {

	final OpenQueueDialog	serverQueueDialog;
	
	SelectServerQueueAction(OpenQueueDialog owningDialog) {
		
		serverQueueDialog = owningDialog;
	}
	

    @Override
    public void actionPerformed(ActionEvent event) {

    	Trace.log("OpenQueueForServersDialog", "SelectedQueue:actionPerformed", "");
    	
        serverQueueDialog.saveMaskPreferences();

        // listWindow must still be set with a selection, or this line or the trim below throws.
        String selectedQueue = serverQueueDialog.listWindow.getSelectedQueue();
        
        QueueAttributes qa = new QueueAttributes();
        qa.setName(selectedQueue.trim());
        qa.setSelected(true);
        qa.setOptions(32);
        qa.setMode(1);
        qa.setQueueManager(serverQueueDialog.dialogSettings.getQueueManager());
        qa.setOpenHandle(1);
        
        // The newest pick goes to the top and is selected. Older entries are kept, so a repeated
        // pick appears twice.
        serverQueueDialog.queueNameBox.insertItemAt(qa, 0);
        serverQueueDialog.queueNameBox.setSelectedIndex(0);
        // The list window is dropped, so a new one must be set before this action runs again.
        serverQueueDialog.listWindow = null;
        serverQueueDialog.queueNameBox.requestFocus();
    }
}
