/*
 * Builds a fresh QueueStatusEvent on the owning open-topic dialog from the typed topic string and
 * the dialog's convert, read-only and context controls, then notifies the dialog's list callback
 * listener. The subscription name is set empty, so this path opens by topic string alone.
 */
package com.calvovia.mqve.dialog.opentopic;

import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.model.ContextOption;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenTopicAction extends AbstractAction 
{		
	final OpenTopicDialog owner;

	OpenTopicAction(OpenTopicDialog owner)
	{
  	     super();
  	     this.owner = owner;
	}

  /**
   *  Invoked when an action occurs.
   */

  	public void actionPerformed(ActionEvent x) 
  	{
  		TraceLogger.log("OpenTopicDialog", "MTF_OQ_OpenTopic:actionPerformed", "");

  		String actionCmd = x.getActionCommand();
	    	
	    // Set before notifying, so the listener reads topicExists as true.
	    owner.topicExists = true;
	    
	    owner.openTopicAttributes = new QueueStatusEvent();
	    
	    if (owner.qmapo != null)
	    {
	    	owner.openTopicAttributes.setQMgrName(owner.qmapo.name);
	    }
	    owner.openTopicAttributes.setTopicString(actionCmd.trim());
	    owner.openTopicAttributes.setSubName("");
	    owner.openTopicAttributes.setConvert(owner.convertOnGet.isSelected());
	    owner.openTopicAttributes.setReadOnly(owner.openReadOnly.isSelected());
		// The combo must hold ContextOption items, or the cast throws.
		ContextOption ctxOpt = (ContextOption)owner.contextCombo.getSelectedItem();
	    owner.openTopicAttributes.setContextOption(ctxOpt.getValue());
	
	    if (owner.listCallBackListener != null)
	    {
	    	owner.listCallBackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "OQ_OQLD_DIALOG"));	    
	    }
	}
}
