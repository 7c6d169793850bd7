/*
 * Applies the choice from the topic list dialog back to the open-topic dialog: after saving mask
 * preferences it builds a QueueStatusEvent from the list dialog's topic string and subscription
 * name with fixed convert, read-only and context values, puts it first in the topic combo, syncs
 * the controls, drops the list dialog and refocuses the combo.
 */
package com.calvovia.mqve.dialog.opentopic;

import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectedTopicAction extends AbstractAction 
{
	final OpenTopicDialog owner;

	SelectedTopicAction(OpenTopicDialog owner)
	{
  	     super();
  	     this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
       	TraceLogger.log("OpenTopicDialog", "SelectedTopic:actionPerformed", "");
       	
	    owner.saveMaskPreferences();

	    QueueStatusEvent qa = new QueueStatusEvent();

		// When either value is empty both are copied; when both are non-empty only the
		// subscription name is kept and the topic string becomes empty.
		if ("".equals(owner.listDialog.getTopicString()) || "".equals(owner.listDialog.getSubName()))
			{
		    	qa.setTopicString(owner.listDialog.getTopicString().trim());
		    	qa.setSubName(owner.listDialog.getSubName().trim());
			}
		else {
			    	qa.setTopicString("");
			    	qa.setSubName(owner.listDialog.getSubName().trim());
				}
	    
    	qa.setConvert(true);
    	qa.setReadOnly(false);
    	qa.setContextOption(32);
    	if (owner.qmapo != null)
    	{
    		qa.setQMgrName(owner.qmapo.name);
    	}
    	
    	owner.topicCombo.insertItemAt(qa, 0);
    	owner.topicCombo.setSelectedIndex(0);
    	owner.topicField.setText(qa.getSubName());
    	owner.convertOnGet.setSelected(qa.isConvert());
    	owner.openReadOnly.setSelected(qa.isReadOnly());
    	owner.contextCombo.setSelectedIndex(0);
    	
    	owner.listDialog = null;
    	
    	owner.topicCombo.requestFocus();
	}
}
