/*
 * Stores the trimmed topic string from the event's action command as a new QueueStatusEvent in the
 * owning topic dialog and sets dialogOpen. It then fires a fresh action event to the dialog's
 * listListener, if one is set.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.topic.QueueStatusEvent;

/**
 * Action for the open button of OpenTopic dialog
 * 
 */

class OpenServerTopicAction extends AbstractAction {

	final OpenTopicForServersDialog	serverTopicDialog;
	
	OpenServerTopicAction(OpenTopicForServersDialog owningDialog) {
		
		serverTopicDialog = owningDialog;
	}


	@Override
    public void actionPerformed(ActionEvent event) {

    	TraceLogger.log("OpenTopicForServersDialog", "MTF_OQ_OpenTopic:actionPerformed", "");
    	
        String selectedTopic = event.getActionCommand();
        serverTopicDialog.dialogOpen 		= true;
        serverTopicDialog.selectedTopic 	= new QueueStatusEvent();
        // Only the topic string is filled in here, unlike the select action, which also sets name,
        // options and queue manager.
        serverTopicDialog.selectedTopic.setTopicString(selectedTopic.trim());
        
        // The selection is stored first, so the listener can read it.
        if (serverTopicDialog.listListener != null) {
        	serverTopicDialog.listListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OQ_OQLD_DIALOG"));
        }
    }
}
