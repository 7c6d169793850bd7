/*
 * Action run when the topic-open dialog is confirmed. If the dialog reports that the topic exists,
 * it builds a TopicMessagesPanel, opens a topic dock with false as the third argument, binds the
 * panel to that dock, enables the controls and removes the background. In every case it saves the
 * topic to the recent list.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("rawtypes")
class OpenLotdTopicAction extends AbstractAction
{

	final MainTableFrame frame;
	
	OpenLotdTopicAction(MainTableFrame mainTableFrame)
	{
		this.frame = mainTableFrame;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MainTableFrame", "OpenTopicForLOTD:actionPerformed", "");
		
		QueueStatusEvent topicStatus = frame.topicOpenDialog.getOpenTopicAttributes();
		AppContext appContext = frame.topicOpenDialog.getQMAPO();
		
		if (frame.topicOpenDialog.doesTopicExist())
		{
			frame.currentPanel = new TopicMessagesPanel(topicStatus, appContext, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
		    frame.createNewTopicDock(appContext, topicStatus, false);
		    // createNewTopicDock must run first, because it leaves the dock in currentDock, which
		    // is cast here.
		    frame.currentPanel.setDockable((DefaultMultipleCDockable)frame.currentDock);
			frame.enableButtonsAndItems();
			if (frame.backgroundEnabled)
			{
				frame.uninstallBackground(frame.dockControl, frame.workingArea);
			}
		}
		
		// save it to recent
		frame.saveRecentTopic(appContext, topicStatus);		
		
		return;		
	}
}
