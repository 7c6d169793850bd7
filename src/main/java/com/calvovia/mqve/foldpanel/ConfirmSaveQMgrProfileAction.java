/*
 * Applies edited settings to an existing profile. The profile returned by the handler's messages
 * bundle replaces the old one and keeps the old group name. It is written to the registry and
 * takes the old entry's place in the group's list model, and then the main frame is notified.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmSaveQMgrProfileAction
extends AbstractAction
{
    private QMgrJList   group;
    private AppContext profile;
    final ListMouseHandler handler;
    
    /*******************************************************/
	public ConfirmSaveQMgrProfileAction(ListMouseHandler handler, QMgrJList group, AppContext profile)
	{
		super();		
		
		this.handler = handler;
	    this.group   = group;
	    this.profile = profile;

		TraceLogger.log("JL_MouseHandler", "ConfirmSaveQMgrProfile:<init>", "");
	}

	/*******************************************************/
    public void actionPerformed(ActionEvent e)
    {
        TraceLogger.log ("JL_MouseHandler", "ConfirmSaveQMgrProfile:actionPerformed", "getActionCommand=" + e.getActionCommand());
        
        // There is no confirmation check, so this runs on any action event.
        AppContext newConfig = handler.messages.getProfile();
        
        // Copied so that the update stays filed under the same group as before.
        newConfig.groupName = profile.groupName;
        handler.registry.updateProfile(newConfig);    
                
        // remove from GroupList
        ((ProfileListModel)group.getModel()).removeItem(profile);
        // add to GroupList
        ((ProfileListModel)group.getModel()).addItem(newConfig);
        
        handler.notifyMainTableFrame();
    }
}
