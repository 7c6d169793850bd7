/*
 * Deletes a queue manager profile once the user has answered yes in the handler's confirm dialog.
 * The selected entry is removed from the group's list model and the connection registry. The admin
 * store kept under the profile's name is then deleted, and the main frame is asked to rebuild its
 * dock.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;

class ConfirmDeleteQMgrProfileAction
extends AbstractAction
{
    /**
     * Kept from construction; actionPerformed does not read it.
     */
    private String         profileName;
	private JList                 list;
	private AppContext         profile;
	final ListMouseHandler     handler;
	
	/*****************************************************************/
	public ConfirmDeleteQMgrProfileAction(ListMouseHandler handler, String profileName, JList list, AppContext profile)
	{
		super();
		
		this.handler     = handler;
		this.profileName = profileName;
	    this.list        = list;
	    this.profile     = profile;
	    
		TraceLogger.log("JL_MouseHandler", "ConfirmDeleteQMgrProfile:<init>", "");
	}

	/*****************************************************************/
    public void actionPerformed(ActionEvent e)
    {
        TraceLogger.log ("JL_MouseHandler", "ConfirmDeleteQMgrProfile:actionPerformed", "getActionCommand=" + e.getActionCommand());
        
        // Any answer other than yes leaves the list, registry and store untouched; confirmDialog
        // must already be set on the handler when this runs.
        if (handler.confirmDialog.getSelectedOption () == JOptionPane.YES_OPTION)
        {
        	// Captured before anything is removed; the admin store is keyed by this profile's
        	// name, while the list and registry lose the currently selected entry.
        	String oldValue = profile.profileName;

        	int index = list.getSelectedIndex();
	        // Needs a selection in the list; with none, getSelectedIndex returns -1.
	        AppContext config = (AppContext)((ProfileListModel)list.getModel()).getElementAt(index);
	        
	        // remove from Connection Registry popup and GroupList
	        ((ProfileListModel)list.getModel()).removeItem(config);
	        handler.registry.removeProfile(config);

	        // remove from Admin store
	        QMgrAdmin admin = new QMgrAdmin(oldValue, MQVE.class);
	        admin.delete();
	        
	        handler.notifyMainTableFrame();
        }
    }
}
