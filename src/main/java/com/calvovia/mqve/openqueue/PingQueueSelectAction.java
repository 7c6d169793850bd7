/*
 * Takes the queue picked in the ping dialog's commProfileList and builds a QueueAttributes from
 * it, using fixed settings and the connection's queue manager. It shows that queue's name in
 * queueNameField, then drops the list reference and focuses the field.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.queue.QueueAttributes;

/**
 * Select action for the select queue button of the OpenQueueForPing dialog
 * 
 */

class PingQueueSelectAction extends AbstractAction {

    final OpenQueueForPingDialog		pingDialog;

	PingQueueSelectAction(OpenQueueForPingDialog owningDialog) {
		
		pingDialog 	  				= owningDialog;
	}

	
	 @Override
	public void actionPerformed(ActionEvent e) {
		
		TraceLogger.log("OpenQueueForPingDialog", "SelectedQueue:actionPerformed", "");
		
		// commProfileList must be set when this runs, because the end of this method clears it.
		String selectedQueue = pingDialog.commProfileList.getSelectedQueue();
		
		QueueAttributes qa = new QueueAttributes();
		qa.setName(selectedQueue.trim());
		qa.setSelected(true);
		qa.setOptions(32);
		qa.setMode(1);
		qa.setQueueManager(pingDialog.connectionInfo.getQueueManager());
		qa.setOpenHandle(1);
		
		// The field shows the trimmed name, for example "Q1" for " Q1 ".
		pingDialog.queueNameField.setText(qa.getName());

		// Any later selection needs a new list assigned first.
		pingDialog.commProfileList = null;
		pingDialog.queueNameField.requestFocus();
	}
}
