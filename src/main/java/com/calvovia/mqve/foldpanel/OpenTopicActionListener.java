/*
 * Opens a topic chosen from a profile's open-topic submenu. The profile and the handler's current
 * group are first saved as last used in the preference store. Then the main frame opens the topic
 * together with its profile.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*****************************************************************
*   OpenTopicActionListener - ActionListener for OpenTopic
*****************************************************************/
class OpenTopicActionListener 
implements ActionListener
{
	/**
	 * The topic entry captured when the menu was built; its name and string formed the item's
	 * label.
	 */
	private QueueStatusEvent  topic;
	private AppContext    profile;
	final ListMouseHandler handler;

	/*****************************************************************/
	public OpenTopicActionListener (ListMouseHandler handler, QueueStatusEvent topic, AppContext profile)
	{
		super();

		this.handler = handler;
		this.topic   = topic;
		this.profile = profile;
		TraceLogger.log("JL_MouseHandler", "OpenTopicAction:<init>", "");
	}
	
	/*****************************************************************/
	public void actionPerformed (ActionEvent e)
	{
		// Used only for tracing; the command is the "name : string" form built by
		// handleAddTopicsToMenuItem, and the topic itself comes from the field.
		final String actionCmd = e.getActionCommand();  
		
		TraceLogger.log("JL_MouseHandler", "OpenTopicAction:actionPerformed" , "actionCmd=" + actionCmd);		
				
		// save to Preference store
		MaskPreferences mask = new MaskPreferences(MQVE.class);
		mask.setLastProfileName(profile.profileName);
		
		mask.setLastGroupName(handler.currentGroup.getTitle().getTitleString());
		
		// Both flags are true, the same as in OpenQueueActionListener.
		handler.mainFrame.openTopic(profile, topic, true, true);
	}
}
