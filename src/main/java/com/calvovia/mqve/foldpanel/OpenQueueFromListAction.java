/*
 * Opens a queue picked by name for the stored profile. A fresh QueueAttributes is built from the
 * name in the action command. Its open, browse and get options come from the saved preferences,
 * and its encoding comes from the handler's settings. The profile and current group are recorded
 * as last used before the main frame opens the queue.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*******************************************************/
class OpenQueueFromListAction
extends AbstractAction
{
    private AppContext  profile;
    final ListMouseHandler handler;
    
    /*******************************************************/
	public OpenQueueFromListAction(ListMouseHandler handler, AppContext profile)
	{
		super();		
		
		this.handler = handler;
		this.profile = profile;

		TraceLogger.log("JL_MouseHandler", "OpenQueueFromLOQD:<init>", "");
	}

	/*******************************************************/
    public void actionPerformed(ActionEvent e)
    {
        TraceLogger.log ("JL_MouseHandler", "OpenQueueFromLOQD:actionPerformed", "getActionCommand=" + e.getActionCommand());
        
		// The command string carries the queue name, which is trimmed below, so " Q1 " opens Q1.
		String queueName = e.getActionCommand();
				
		MaskPreferences mask = new MaskPreferences(MQVE.class);
		QueueAttributes mq = new QueueAttributes();
		mq.setName(queueName.trim());
		mq.setOpenOptions(mask.getOpenOptions());
		mq.setBrowseOptions(mask.getBrowseOptions());
		// Type 1 is the value that ListMouseHandler marks as a local queue.
		mq.setType(1);
		mq.setGetOptions(mask.getGetOptions());
		mq.setEncoding(handler.settings.getDefaultEncoding());
		
   	    TraceLogger.log("JL_MouseHandler", "OpenQueueFromLOQD:actionPerformed", "qName=" + queueName);
   	    
        // save to Preference store
        mask.setLastProfileName(profile.profileName);
        mask.setLastGroupName(handler.currentGroup.getTitle().getTitleString());

        // The last flag is false, unlike OpenQueueActionListener, which passes true.
        handler.mainFrame.openQueue(profile, mq, true, false);
    }
}
