/*
 * Action run when the topic-open dialog is confirmed. For an existing topic it builds a
 * TopicMessagesPanel, opens a topic dock with true as the third argument, binds the panel to that
 * dock, enables the controls and removes the background. Unlike the recent-saving variant, it then
 * drops the frame's dialog reference.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("rawtypes")
class OpenOtdTopicAction extends AbstractAction
{

	final MainTableFrame frame;
	
	OpenOtdTopicAction(MainTableFrame mainTableFrame)
	{
		this.frame = mainTableFrame;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MainTableFrame", "OpenTopicForOTD:actionPerformed", "");
		
		QueueStatusEvent topicStatus = frame.topicOpenDialog.getOpenTopicAttributes();
		AppContext appContext = frame.topicOpenDialog.getQMAPO();
		
		if (frame.topicOpenDialog.doesTopicExist())
		{
			frame.currentPanel = new TopicMessagesPanel(topicStatus, appContext, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
		    frame.createNewTopicDock(appContext, topicStatus, true);
		    // currentDock is filled by the createNewTopicDock call just above.
		    frame.currentPanel.setDockable((DefaultMultipleCDockable)frame.currentDock);
			frame.enableButtonsAndItems();
			if (frame.backgroundEnabled)
			{
				frame.uninstallBackground(frame.dockControl, frame.workingArea);
			}
		}
		
		// Cleared even if the topic was not found, so the next open builds a fresh dialog.
		frame.topicOpenDialog = null;
	}
}
