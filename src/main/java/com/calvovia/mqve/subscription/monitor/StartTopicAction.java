/*
 * Action handed to the topic selector dialog; when fired it switches the frame into running mode,
 * puts the chosen topic name in the title, builds the CSV output path and starts a new
 * SubscriptionMonitor with the selector, path, messages and frame.
 */
package com.calvovia.mqve.subscription.monitor;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mqve.server.SubscriptionMonitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartTopicAction extends AbstractAction
{
	final SubscriptionMonitorFrame frame;
	
	StartTopicAction(SubscriptionMonitorFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		String outputFile;
		
		TraceLogger.trace("SubscriptionMonFrame", "StartTopicMonitoring:actionPerformed", "");
		
		// Cleared before starting so that onChildAction accepts ActionMoreData notices from the
		// new monitor.
		frame.stopped = false;
		
		// False means running mode: Start is disabled and Stop is enabled, on both the toolbar and
		// the File menu.
		frame.setButtonsEnabled(false);
		
		frame.setTitle(frame.messages.getString("menu.subscriptionmonitor") + 
						   " [" + "SUBM" + frame.instanceNumber + "] : " + frame.topicSelector.getSelectedResult().name);
		
		ConnectionSettings conSettings = new ConnectionSettings(frame.targetClass);

		// The path is data directory, MQVE, SUBM, then the topic name, for example
		// <data>/MQVE/SUBM/SALES for topic SALES.
		outputFile = conSettings.getDataDirectory() + 
					 System.getProperty("file.separator") +
					 "MQVE" +
					 System.getProperty("file.separator") +
					 "SUBM" +
					 System.getProperty("file.separator") +
					 frame.topicSelector.getSelectedResult().name;

		// With CSV on and append off, any earlier file is deleted so the run starts fresh; with
		// append on, makeDirectory is called with the same path; with CSV off, neither runs.
		if (frame.topicSelector.isWriteCsv() == true && frame.topicSelector.isAppendCsv() == false)
		{
			FileUtil.deleteFile(outputFile);
		}
		else if (frame.topicSelector.isWriteCsv())
		{
			FileUtil.makeDirectory(outputFile);
		}
        
		frame.monitorThread = new SubscriptionMonitor(frame.topicSelector, outputFile, frame.messages, frame, frame);
		frame.monitorThread.start();
	}
}
