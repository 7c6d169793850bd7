package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/********************************************************************************
 * class OpenTopicAction
 * 
 * Opens the topic whose name is given by the action command, using the
 * profile that this action was created for.
 */

class OpenTopicAction extends AbstractAction 
{
	/**
	 * Supplies the current group for the preferences and the main frame that opens the topic.
	 */
	final  ListMouseHandler owner;         // the owner
    private AppContext       profile;       // the profile that we are associated with
    
    /** 
     * Constructor
     */
    public OpenTopicAction(ListMouseHandler owner, AppContext profile) 
    {
        this.owner   = owner;
        this.profile = profile;
        
        TraceLogger.trace("JL_MouseHandler", "OpenTopicFromLOQD:<init>", "");
    }
    
    /**
     * Open the topic named by the action command.
     * 
     * @param evt the action performed.
     */
	public void actionPerformed(ActionEvent evt) 
	{
	    TraceLogger.trace("JL_MouseHandler", "OpenTopicFromLOQD:actionPerformed", "getActionCommand=" +
	    		                            evt.getActionCommand()); 
	    
		// The action command carries the topic name. It is trimmed before it is stored, so a null
		// command fails here.
		String topicName = evt.getActionCommand();
		
		// read the topic defaults from the preferences
		MaskPreferences prefs = new MaskPreferences(MQVE.class);

		// initialize the topic attributes we already know
		QueueStatusEvent qse = new QueueStatusEvent();
		qse.setName(topicName.trim());
		qse.setBrowseOption(prefs.getTopicBrowseLimit());
		qse.setBrowseOption(prefs.getTopicBrowseStart());

		TraceLogger.trace("JL_MouseHandler", "OpenTopicFromLOQD:actionPerformed", "topicName=" + topicName);
		   
		// remember the selected profile and group in the preferences
		prefs.setLastQMgrName(profile.name);
		// Reads the title of the owner's current group, so owner.currentGroup must be set before
		// this action fires.
		prefs.setLastGroupName(owner.currentGroup.getHeader().getTitle());

		// The topic is opened with the profile given at construction, not the one selected in the
		// list now.
		owner.mainFrame.open(profile, qse, true, false);
	}    
}
