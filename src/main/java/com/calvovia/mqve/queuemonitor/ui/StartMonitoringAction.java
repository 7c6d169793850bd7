/*
 * Begins a monitoring run when the selection dialog fires its action. It marks the frame as
 * running, flips the buttons and menu items, prepares the CSV output location, and starts a new
 * QueueMonitor thread that reports back to the frame. It reads and writes the frame's package
 * fields directly and needs queueSelectionDialog to exist already.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.monitor.queue.QueueMonitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This starts the monitoring of a queue.
 */
class StartMonitoringAction extends AbstractAction 
{
	final QueueMonitorFrame frame;
	
	StartMonitoringAction(QueueMonitorFrame frame) 
	{
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("QMonFrame", "StartQueueMonitoring:actionPerformed", "");
    	// Cleared before the thread starts, so onChildAction accepts its first data notice.
    	frame.monitoringStopped = false;
        frame.setMonitoringState(false);
        
    	// The title gains the profile name, e.g. the label, [QM2], a colon and then the profile
    	// name.
    	frame.setTitle(frame.resourceBundle.getString("menu.queuemonitor")+" ["+"QM"+frame.queueNumber+"] : "+frame.queueSelectionDialog.getSelectedProfile().name);
        
        ConnectionSettings uP = new ConnectionSettings(frame.queueManagerClass);
        TraceLogger.log("QMonFrame", "StartQueueMonitoring:actionPerformed", "uP.getSettingsDirectory()="+uP.getSettingsDirectory());
        
    	// The path is the settings directory, then MQVE, QM and the profile name, joined with the
    	// platform separator.
    	String fullPathToCSV = uP.getSettingsDirectory() + System.getProperty("file.separator") + "MQVE" +
    							System.getProperty("file.separator") + "QM" +
    							System.getProperty("file.separator") + frame.queueSelectionDialog.getSelectedProfile().name;
    	TraceLogger.log("QMonFrame", "StartQueueMonitoring:actionPerformed", "1. fullPathToCSV="+fullPathToCSV);
    	// Without append, any existing file at the path is deleted for a fresh start; with append,
    	// the path is created as a directory. Nothing happens when CSV writing is off.
    	if (frame.queueSelectionDialog.isWriteCsv() && (frame.queueSelectionDialog.isAppendCsv() == false))
		{
    		FileUtil.deleteFile(fullPathToCSV);
		}
		else if (frame.queueSelectionDialog.isWriteCsv())
		{
    		FileUtil.makeDirectory(fullPathToCSV);
		}
    	TraceLogger.log("QMonFrame", "StartQueueMonitoring:actionPerformed", "2. fullPathToCSV="+fullPathToCSV);
		
        // The frame is passed twice; the reference is stored before start so that Stop can reach
        // the thread.
        frame.monitorThread = new QueueMonitor(frame.queueSelectionDialog, fullPathToCSV, frame.resourceBundle, frame, frame, frame.queueManagerClass);
        frame.monitorThread.start();
	}
	

}
