/*
 * Copies the topic picked in the topic list dialog into the open-topic dialog. It saves mask
 * preferences, builds a QueueStatusEvent from the list dialog's topic string and name, puts it at
 * the top of topicCombo and selects it. It then fills topicNameField, drops topicListDialog and
 * focuses the combo. topicListDialog must be set when the action fires.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.topic.QueueStatusEvent;

/**
 * Select action for the select button of OpenTopic dialog
 * 
 */

class SelectServerTopicAction extends AbstractAction {

    final OpenTopicForServersDialog	serverTopicDialog;
    
	SelectServerTopicAction(OpenTopicForServersDialog owningDialog) {
		
		serverTopicDialog = owningDialog;
	}
	

	@Override
    public void actionPerformed(ActionEvent e) {
		
		TraceLogger.log("OpenTopicForServersDialog", "SelectedTopic:actionPerformed", "");
		
		serverTopicDialog.saveMaskPreferences();
		
		QueueStatusEvent 	tqse = new QueueStatusEvent();
        
		// when both topic string and topic name are given, only the topic name is used
		if (!"".equals(serverTopicDialog.topicListDialog.getTopicString()) && !"".equals(serverTopicDialog.topicListDialog.getTopicName())) {
			// The test uses untrimmed values, so a name of " " counts as given and is trimmed to
			// "" below.
			tqse.setTopicString("");
		} else {
			// For example, string " a/b " with an empty name gives "a/b".
			tqse.setTopicString(serverTopicDialog.topicListDialog.getTopicString().trim());
		}
		tqse.setTopicName(serverTopicDialog.topicListDialog.getTopicName().trim());
		tqse.setSelected(true);
		tqse.setOptions(32);
		// With no queue manager selected, the event's queue manager is left unset.
		if (serverTopicDialog.selectedQMgr != null)	{
			tqse.setQueueManager(serverTopicDialog.selectedQMgr.name);
		}
		
        // Inserting at index 0 and selecting index 0 makes the new entry current and keeps older
        // entries below it.
        serverTopicDialog.topicCombo.insertItemAt(tqse, 0);
        serverTopicDialog.topicCombo.setSelectedIndex(0);
        serverTopicDialog.topicNameField.setText(serverTopicDialog.topicListDialog.getTopicName().trim());

        // Every read of topicListDialog happens above, so this clearing must stay after them.
        serverTopicDialog.topicListDialog = null;
        serverTopicDialog.topicCombo.requestFocus();
    }
}
