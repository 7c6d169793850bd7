/*
 * Turns the open-queue dialog's current control settings into a fresh QueueAttributes object
 * stored on the owning dialog, then tells the dialog's registered listener that a queue is ready
 * to open. The action command carries the queue name; every other attribute is read from the
 * owner's checkboxes, range getters, context combo and radio button.
 */
package com.calvovia.mqve.dialog.openqueue;

import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.model.ContextOption;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenQueueAction extends AbstractAction 
{
	final OpenQueueDialog owner;

	OpenQueueAction(OpenQueueDialog owner)
	{
  	     super();
  	     this.owner = owner;
	}

  /**
   *  Invoked when an action occurs.
   */

  	public void actionPerformed(ActionEvent x) 
  	{
  		TraceLogger.log("OpenQueueDialog", "MTF_OQ_OpenQueue:actionPerformed", "");

  		String actionCmd = x.getActionCommand();
	    	
	    // Set before the listener is notified, so whatever it reads from the owner sees the flag
	    // as true.
	    owner.queueExists = true;
	    
	    owner.openQueueAttributes = new QueueAttributes();
	    
	    if (owner.appContext != null)
	    {
	    	owner.openQueueAttributes.setQMgrName(owner.appContext.name);
	    }
	    // Trimmed so spaces around a typed name, e.g. " Q1 ", become "Q1".
	    owner.openQueueAttributes.setQueueName(actionCmd.trim());
	    owner.openQueueAttributes.setConvert(owner.convertCheck.isSelected());
	    owner.openQueueAttributes.setReadOnly(owner.readOnlyCheck.isSelected());
	    owner.openQueueAttributes.setStartMsgRange(owner.getStartMsgRange());
	    owner.openQueueAttributes.setEndMsgRange(owner.getEndMsgRange());
		// The combo must hold ContextOption items, or the cast throws; a null selection fails at
		// getValue.
		ContextOption ctxOpt = (ContextOption)owner.contextBox.getSelectedItem();
	    owner.openQueueAttributes.setContextOption(ctxOpt.getValue());
	    owner.openQueueAttributes.setQueueType(owner.queueType);
	    owner.openQueueAttributes.setShared(owner.sharedZosCheck.isSelected());
	    owner.openQueueAttributes.setUseMessageId(owner.messageIdRadio.isSelected());
	
	    if (owner.oqListener != null)
	    {
	    	owner.oqListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "OQ_OQLD_DIALOG"));	    
	    }
	}
}
