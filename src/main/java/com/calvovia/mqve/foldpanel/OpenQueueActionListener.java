/*
 * Opens a queue chosen from a profile's open-queue submenu. The profile and the handler's current
 * group are first stored as last used in the preference store. Then the main frame is asked to
 * open the queue.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*****************************************************************
*   OpenQueueActionListener - ActionListener for OpenQ
*****************************************************************/
class OpenQueueActionListener 
implements ActionListener
{
	/**
	 * Queue attributes captured when the menu was built; they are passed unchanged to openQueue.
	 */
	private QueueAttributes  queue;
	private AppContext    profile;
	final ListMouseHandler handler;

	/*****************************************************************/
	public OpenQueueActionListener (ListMouseHandler handler, QueueAttributes queue, AppContext profile)
	{
		super();

		this.handler = handler;
		this.queue   = queue;
		this.profile = profile;
		TraceLogger.log("JL_MouseHandler", "OpenQueueAction:<init>", "");
	}
	
	/*****************************************************************/
	public void actionPerformed (ActionEvent e)
	{
		// Used only for tracing; the queue to open comes from the field.
		final String actionCmd = e.getActionCommand();  
		
		TraceLogger.log("JL_MouseHandler", "OpenQueueAction:actionPerformed" , "actionCmd=" + actionCmd);		
		
		// save to Preference store
		MaskPreferences mask = new MaskPreferences(MQVE.class);
		mask.setLastProfileName(profile.profileName);
		
		mask.setLastGroupName(handler.currentGroup.getTitle().getTitleString());
		
		// Both flags are true here, whereas OpenQueueFromListAction passes false for the last one.
		handler.mainFrame.openQueue(profile, queue, true, true);
	}
}
