/*
 * Starts a queue depth monitoring run when the queue selection dialog fires its action. It
 * switches the frame to its running state and prepares the output file path. It then starts a new
 * QueueDepthMonitor that holds the frame.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mqve.monitor.queue.QueueDepthMonitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartQueueDepthAction extends AbstractAction				
{
	public void actionPerformed(ActionEvent e_i)
	{
		TraceLogger.trace("VisualQueueDepthFrame", "StartVisualQueueDepth:actionPerformed", "");
		// Clearing stopped lets the frame accept data events again. Passing false selects the
		// running state, which disables Start and enables Stop.
		outerFrame.stopped = false;
		outerFrame.setRunningState(false);
		outerFrame.setTitle(outerFrame.messages.getString("menu.visualqueuedepth") +
				 " [" + "VQD" + outerFrame.queueIndex + "] : " + outerFrame.queueSelector.getSelectedProfile().name);
		ConnectionSettings cSettings = new ConnectionSettings(outerFrame.ownerClass);
		// The path is the data directory, then MQVE, then VQD, then the profile name, joined with
		// the platform separator.
		String fileName = cSettings.getDataDirectory() + 
		 			   System.getProperty("file.separator") + 
		 			   "MQVE" +
		 			   System.getProperty("file.separator") + 
		 			   "VQD" +
		 			   System.getProperty("file.separator") + 
		 			   outerFrame.queueSelector.getSelectedProfile().name;
				
		// Writing without append deletes any existing file, so the run starts empty. Writing with
		// append calls FileUtil.makeDirectory on the path instead.
		if (outerFrame.queueSelector.isWriteCsv() && (! outerFrame.queueSelector.isAppendCsv()))
		{
			FileUtil.deleteFile(fileName);
		}
		else if (outerFrame.queueSelector.isWriteCsv())
		{
			FileUtil.makeDirectory(fileName);
		}

		outerFrame.queueReader = new QueueDepthMonitor(outerFrame.queueSelector, fileName, 
				outerFrame.messages, outerFrame, outerFrame, outerFrame.ownerClass);
		outerFrame.queueReader.start();
	}
	
	StartQueueDepthAction(VisualQueueDepthFrame theFrame) 
	{ 
		outerFrame = theFrame; 
	}
	
	final VisualQueueDepthFrame outerFrame;
}
