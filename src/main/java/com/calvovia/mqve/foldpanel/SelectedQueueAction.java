package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/********************************************************************************
 * class SelectedQueueAction
 * 
 * Opens the queue that is selected in the list of queues dialog, using the
 * profile that this action was created for.
 */

class SelectedQueueAction extends AbstractAction 
{
	/**
	 * Reads the selection from owner.settings, the list of queues dialog created by
	 * RightClickListener.
	 */
	final  ListMouseHandler owner;         // the owner
    private AppContext       profile;       // the profile that we are associated with
    
    /** 
     * Constructor
     */
    public SelectedQueueAction(ListMouseHandler owner, AppContext profile) 
    {
        this.owner   = owner;
        this.profile = profile;
        
        TraceLogger.trace("JL_MouseHandler", "SelectedQueueFromLOQD:<init>", "");
    }
    
    /**
     * Open the queue selected in the list of queues dialog.
     * 
     * @param evt the action performed.
     */
	public void actionPerformed(ActionEvent evt) 
	{
	    TraceLogger.trace("JL_MouseHandler", "SelectedQueueFromLOQD:actionPerformed", "getActionCommand=" +
	    		                            evt.getActionCommand()); 
	    
		// read the queue defaults from the preferences
		MaskPreferences prefs = new MaskPreferences(MQVE.class);

		// initialize Q attributes we already know
		QueueAttributes qa = new QueueAttributes();
		
		// Name and type both come from owner.settings, so that dialog must exist when this fires.
		// The name is trimmed.
		qa.setName(owner.settings.getSelectedName().trim());
		qa.setBrowseOption(prefs.getQueueBrowseLimit());
		qa.setBrowseOption(prefs.getQueueBrowseStart());
		qa.setOpenOption(1);
		qa.setDisplayOption(prefs.getQueueDisplayOption());
		// The queue type is taken from the dialog, not from the preferences.
		qa.setQueueType(owner.settings.getSelectedType());
		 
		// remember the selected profile and group in the preferences
		prefs.setLastQMgrName(profile.name);
		// owner.currentGroup must be set, or this throws before the queue is opened.
		prefs.setLastGroupName(owner.currentGroup.getHeader().getTitle());

		// The queue is opened with the profile given at construction.
		owner.mainFrame.open(profile, qa, true, false);
	}    
}
