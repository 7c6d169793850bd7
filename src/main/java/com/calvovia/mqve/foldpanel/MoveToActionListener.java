/*
 * Moves a profile from one group to another when a move-to menu item is chosen. The target group's
 * title arrives as the action command, and the registry is updated first. The selected entry then
 * leaves the source list, and the profile is appended to, and selected in, the list whose group
 * title matches. The main frame is notified last.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

/*****************************************************************
*    MoveToActionListener - ActionListener for the MoveTo
*****************************************************************/
class MoveToActionListener 
implements ActionListener 
{
	/**
	 * The source group, not the target.
	 */
	private QMgrGroup   group;
	private AppContext config;
	final ListMouseHandler handler;
	
	/*****************************************************************/	
	public MoveToActionListener(ListMouseHandler handler, QMgrGroup group, AppContext config) 
	{
		this.handler = handler;
		this.group  = group;
		this.config = config;
		TraceLogger.log("JL_MouseHandler", "MoveToAL:<init>", "");
	}

	/*****************************************************************/
	public void actionPerformed(ActionEvent e) 
	{
		// The command string is the title of the destination group.
		String toFP = e.getActionCommand();
		
		TraceLogger.log("JL_MouseHandler", "MoveToAL:actionPerformed", "toFP=" + toFP + " : getTitleString()=" + group.getTitle().getTitleString() + " : qMgrProfileName=" + config.profileName);
		
		// save to Admin store
		handler.registry.moveProfile(config, group.getTitle().getTitleString(), toFP);
		
        // remove from GroupList
        JList l = (JList)group.getList(); 
        int index = l.getSelectedIndex();
        // Relies on the source list still holding a selection; an index of -1 addresses no entry.
        AppContext profile = (AppContext)((ProfileListModel)l.getModel()).getElementAt(index);
        ((ProfileListModel)l.getModel()).removeItem(profile);

        // add to the target GroupList
        QMgrGroup[] groups = handler.groups.getGroups();
                
        QMgrGroup fp = null;
        for(int i=0; i<groups.length; i++)
        {
             fp = groups[i];

             // Titles are compared exactly and the first match wins; with no match, the profile is
             // added to no list, although it was already removed from the source list and moved in
             // the registry.
             if(fp.getTitle().getTitleString().equals(toFP))
             {
                 JList target = (JList)fp.getList();
                 ((ProfileListModel)target.getModel()).addItem(config);
                 // Clearing the source list leaves the target as the only list with a selection.
                 l.clearSelection();
                 target.setSelectedValue(config, true);
                 break;
             }
        }
        
        handler.notifyMainTableFrame();
    }
}
