/*
 * Records the queue chosen in the open-queue dialog and then tells the dialog's list listener
 * about it. actionPerformed takes the queue name from the event's action command and builds a new
 * QueueAttributes in the owning dialog's selectedQueue. The selection flag, queue manager and
 * options come from dialogSettings, and the handle comes from hObj. It marks the dialog opened
 * before firing the listener, so the listener sees a complete selection.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.queue.QueueAttributes;

/**
 * Action for the open button of OpenQueue dialog
 * 
 */

class OpenServerQueueAction extends AbstractAction {
	
	final OpenQueueDialog	serverQueueDialog;
	
	OpenServerQueueAction(OpenQueueDialog owningDialog) {
		
		serverQueueDialog = owningDialog;
	}


	@Override
    public void actionPerformed(ActionEvent event) {

		TraceLogger.log("OpenQueueForServersDialog", "MTF_OQ_OpenQueue:actionPerformed", "");
		
		// save the selected queue details
		String selectedQueue = event.getActionCommand();
		
        serverQueueDialog.opened        = true;
        serverQueueDialog.selectedQueue = new QueueAttributes();
        // The action command must not be null; trimming turns " Q1 " into "Q1".
        serverQueueDialog.selectedQueue.setName(selectedQueue.trim());
        serverQueueDialog.selectedQueue.setSelected(serverQueueDialog.dialogSettings.isSelected());
        serverQueueDialog.selectedQueue.setMode(1);
        serverQueueDialog.selectedQueue.setQueueManager(serverQueueDialog.dialogSettings.getQueueManager());
        serverQueueDialog.selectedQueue.setOptions(serverQueueDialog.dialogSettings.getOptions());
        serverQueueDialog.selectedQueue.setOpenHandle(serverQueueDialog.hObj);
        
        // The listener is optional; when it is null, the selection is stored and nobody is
        // notified.
        if (serverQueueDialog.listListener != null) {
        	serverQueueDialog.listListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OQ_OQLD_DIALOG"));
        }
    }
}
