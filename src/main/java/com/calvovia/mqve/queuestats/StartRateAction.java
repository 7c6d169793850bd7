/*
 * Starts a sampling run when the settings dialog fires it. It marks the frame as running and
 * titles it with the selected result's name. When CSV output is on, it prepares that result's
 * directory. It then creates and starts a new SubscriptionRateMonitor that reports back to the
 * frame. The frame's stopped flag and sampler field are shared with VisualSubscriptionRateFrame.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mq.settings.AppSettings;
import com.calvovia.mqve.server.SubscriptionRateMonitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts sampling with the options chosen in the settings dialog
 */
@SuppressWarnings("serial")
class StartRateAction extends AbstractAction
{
	final VisualSubscriptionRateFrame frame;

	/**
	 * StartRateAction
	 */
	StartRateAction(VisualSubscriptionRateFrame visualSubscriptionRateFrame)
	{
		super();
		this.frame = visualSubscriptionRateFrame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		TraceLogger.trace("VisualSubscriptionRateFrame", "StartVisualSubscriptionRate:actionPerformed", "StartVisualSubscriptionRate");
		
		// Cleared first so events from the new monitor are charted; passing false to
		// setRunningState enables Stop and disables Start.
		this.frame.stopped = false;
		this.frame.setRunningState(false);
 
		this.frame.setTitle(this.frame.messages.getString("menu.visualsubscriptionrate")
					        + " [" + "VSR" + this.frame.index + "] : " 
					        + this.frame.settingsDialog.getSelectedResult().name);
		
		AppSettings mqaSettings = new AppSettings(this.frame.ownerClass);
		String homeDir = mqaSettings.getHomeDirectory();
		homeDir += System.getProperty("file.separator") + "MQVE";
		homeDir += System.getProperty("file.separator") + "VSR";
		// The resulting directory is <home>/MQVE/VSR/<selected name>, e.g. <home>/MQVE/VSR/Q1 for
		// a result named Q1.
		homeDir += System.getProperty("file.separator") + this.frame.settingsDialog.getSelectedResult().name;
		
		// A fresh CSV write starts in an empty directory; with append on, the directory is only
		// made where it is missing.
		if (this.frame.settingsDialog.isWriteCsv() == true && this.frame.settingsDialog.isAppendCsv() == false)
		{
			FileUtil.prepareDirectory(homeDir);
		}
		else if (this.frame.settingsDialog.isWriteCsv())
		{
			FileUtil.makeDirectory(homeDir);
		}
		
		this.frame.sampler = new SubscriptionRateMonitor(this.frame.settingsDialog, homeDir, this.frame.messages, this.frame, this.frame);
    	this.frame.sampler.start();		
	}
}
