/*
 * Adds a new queue manager profile to a group after its name has been confirmed. The profile built
 * by the handler's dialogAction takes the confirmed name and is registered under the group's
 * title. It is then appended to the group's list, selected, and stored as the last profile used
 * before the main frame is asked to rebuild.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

class ConfirmNewQMgrProfileAction 
extends AbstractAction
{
    private String   profileName;
    private QMgrGroup group;
    final GroupMouseHandler handler;
    
    /*******************************************************/
	public ConfirmNewQMgrProfileAction(GroupMouseHandler handler, String profileName, QMgrGroup group)
	{
		super();
		
		this.handler = handler;
		this.profileName = profileName;
	    this.group = group;
	    
		TraceLogger.log("FP_MouseHandler", "ConfirmSaveQMgrProfile:<init>", "");
	}

	/*******************************************************/
	public void actionPerformed(ActionEvent e)
	{
		TraceLogger.log ("FP_MouseHandler", "ConfirmSaveQMgrProfile:actionPerformed", "actionCmd=" + e.getActionCommand());
		
	    // The group title is the key that addProfile files the new profile under.
	    String groupTitle = group.getTitle().getTitleString();
		
	    // Overwrites any name the dialog held with the confirmed one before anything stores the
	    // profile.
	    AppContext config = handler.dialogAction.getProfile();
		config.profileName = profileName;
	
        handler.queueManager.addProfile(config, groupTitle);
        JList list = (JList)group.getList();
        ProfileListModel listModel = (ProfileListModel)list.getModel();
        listModel.addItem(config);
        list.setSelectedValue(config, true);

        MaskPreferences mask = new MaskPreferences(MQVE.class);
        mask.setLastProfileName(config.profileName);
        // The last group recorded is the title of the handler's folder, taken from the handler
        // rather than from group.
        mask.setLastGroupName(handler.folder.getTitle().getTitleString());
        
        handler.notifyMainTableFrame();

        // The selection is applied again after the rebuild notification has returned.
        list.setSelectedValue(config, true);
	}
}
