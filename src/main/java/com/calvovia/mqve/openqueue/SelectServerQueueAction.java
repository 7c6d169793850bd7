package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.queue.QueueAttributes;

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

    	TraceLogger.log("OpenQueueForServersDialog", "SelectedQueue:actionPerformed", "");
    	
        serverQueueDialog.saveMaskPreferences();

        // configStore must still be set with a selection, or this line or the trim below throws.
        String selectedQueue = serverQueueDialog.configStore.getSelectedQueue();
        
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
        serverQueueDialog.configStore = null;
        serverQueueDialog.queueNameBox.requestFocus();
    }
}
