package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/********************************************************************************
 * class SelectedTopicAction
 * 
 * Opens the topic that is selected in the list of topics dialog, using the
 * profile that this action was created for.
 */

class SelectedTopicAction extends AbstractAction 
{
	/**
	 * Reads the selection from owner.queueSettings, the list of topics dialog.
	 */
	final  ListMouseHandler owner;         // the owner
    private AppContext       profile;       // the profile that we are associated with
    
    /** 
     * Constructor
     */
    public SelectedTopicAction(ListMouseHandler owner, AppContext profile) 
    {
        this.owner   = owner;
        this.profile = profile;
        
        TraceLogger.trace("JL_MouseHandler", "SelectedTopicFromLOQD:<init>", "");
    }
    
    /**
     * Open the topic selected in the list of topics dialog.
     * 
     * @param evt the action performed.
     */
	public void actionPerformed(ActionEvent evt) 
	{
	    TraceLogger.trace("JL_MouseHandler", "SelectedTopicFromLOQD:actionPerformed", "getActionCommand=" +
	    		                            evt.getActionCommand()); 
	    
		// read the topic defaults from the preferences
		MaskPreferences prefs = new MaskPreferences(MQVE.class);

		// initialize the topic attributes we already know
		QueueStatusEvent qse = new QueueStatusEvent();
		
		// owner.queueSettings must have been created by the ListTopic command before this fires.
		// The name is trimmed.
		qse.setName(owner.queueSettings.getSelectedName().trim());
		qse.setBrowseOption(prefs.getTopicBrowseLimit());
		// Unlike the queue case, no open, display or type option is set for a topic.
		qse.setBrowseOption(prefs.getTopicBrowseStart());
		 
		// remember the selected profile and group in the preferences
		prefs.setLastQMgrName(profile.name);
		// owner.currentGroup must be set, or this throws before the topic is opened.
		prefs.setLastGroupName(owner.currentGroup.getHeader().getTitle());

		owner.mainFrame.open(profile, qse, true, false);
	}    
}
