/*
 * Runs when the topic dialog fires its open action. It copies the dialog's topic and queue manager
 * into the frame, and shows them and enables the controls only if the dialog reports open. It then
 * drops the dialog.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class OpenTopicAction extends AbstractAction
{
    final SubscribeServerFrame f;

    OpenTopicAction(SubscribeServerFrame sf)
    {
	f = sf;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
	TraceLogger.trace("SubscribeServerFrame", "OpenTopic:actionPerformed", "");
		
	f.topic = f.topicDialog.getSelectedTopic();
	f.qmgr  = f.topicDialog.getSelectedQMgr();
	if (f.topicDialog.isOpen() == true)
	{
	    f.topicField.setText(f.topic.getTopicName() + " : " + f.topic.getTopicString() + " - " + f.qmgr.qmgrName);
	    f.enableButtonsAndItems();
	}
	// Cleared so that handleSelectButton builds a fresh dialog next time.
	f.topicDialog = null;
    }

}
