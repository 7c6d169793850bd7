/*
 * Applies a queue picked in the queue lister back to the open-queue dialog: it saves the mask
 * preferences, builds a QueueAttributes with fixed defaults for the chosen name, puts it at the
 * top of the queue-name combo and resets the option controls to match. It then drops the lister
 * reference and returns focus to the combo.
 */
package com.calvovia.mqve.dialog.openqueue;

import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectedQueueAction extends AbstractAction 
{
	final OpenQueueDialog owner;

	SelectedQueueAction(OpenQueueDialog owner)
	{
  	     super();
  	     this.owner = owner;
	}
  	public void actionPerformed(ActionEvent e) 
	{
       	TraceLogger.log("OpenQueueDialog", "SelectedQueue:actionPerformed", "");
       	
       	owner.saveMaskPreferences();
       	
    	// queueLister must be non-null on entry; this method sets it to null before returning.
    	String actionCmd = owner.queueLister.getQueueName();
            
    	QueueAttributes qa = new QueueAttributes();
    	
    	if (owner.appContext != null)
    	{
    		qa.setQMgrName(owner.appContext.name);
    	}
    	qa.setQueueName(actionCmd.trim());
    	qa.setConvert(true);
    	qa.setReadOnly(false);
    	qa.setContextOption(32);
    	qa.setStartMsgRange(1);
    	qa.setEndMsgRange(owner.maskPreferences.getEndRange());
    	qa.setQueueType(1);				// we don't know yet, so just declare it local
    	qa.setUseMessageId(true);
    	
    	// Inserting at index 0 and selecting it makes the new entry the combo's current item;
    	// earlier entries shift down by one.
    	owner.queueNameBox.insertItemAt(qa, 0);
    	owner.queueNameBox.setSelectedIndex(0);
    	owner.convertCheck.setSelected(qa.isConvert());
    	owner.readOnlyCheck.setSelected(qa.isReadOnly());
    	owner.startRangeField.setText("1");
    	owner.endRangeField.setText(owner.maskPreferences.getEndRange() + "");
    	owner.sharedZosCheck.setSelected(false);
    	owner.messageIdRadio.setEnabled(true);
    	owner.contextBox.setSelectedIndex(0);
    	
    	owner.queueLister = null;

    	owner.queueNameBox.requestFocus();
	}
}
