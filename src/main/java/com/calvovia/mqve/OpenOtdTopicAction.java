package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.mq.profile.AppContext;
import com.calvovia.mq.profile.objects.QueueStatusEvent;
import com.calvovia.common.util.logging.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Same flow as OpenLotdTopicAction, except that the dock flag is true and the topic is not saved
 * to the recent list.
 */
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
		
		QueueStatusEvent topicStatus = frame.topicOpenDialog.getTopicStatus();
		AppContext appContext = frame.topicOpenDialog.getAppContext();
		
		if (frame.topicOpenDialog.isConfirmed())
		{
			frame.currentPanel = new TopicMessagesPanel(topicStatus, appContext, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
		    // Passes true here, where OpenLotdTopicAction passes false.
		    frame.createNewTopicDock(appContext, topicStatus, true);
		    frame.currentPanel.setDockable((DefaultMultipleCDockable)frame.currentDock);
			frame.enableButtonsAndItems();
			if (frame.backgroundEnabled)
			{
				frame.installBackground(frame.dockControl, frame.workingArea);
			}
		}
		
		// Cleared whether or not the user confirmed, so any later use of frame.topicOpenDialog
		// needs a new dialog.
		frame.topicOpenDialog = null;
	}
}
