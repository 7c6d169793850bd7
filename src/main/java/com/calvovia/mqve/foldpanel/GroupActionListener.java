/*
 * Handles the commands of a group's right-click menu. Each recognized command builds a dialog,
 * stores it on the shared handler, and gives it a confirm action that does the work once the
 * dialog is answered: adding a profile, renaming the group or deleting it. The confirm actions
 * read the answer back from these same handler fields. Unrecognized commands do nothing.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/*****************************************************************
*    GroupActionListener - ActionListener for the right click.
*****************************************************************/
class GroupActionListener 
implements ActionListener 
{
	/**
	 * The group whose menu was opened; it is passed on to each confirm action.
	 */
	private QMgrGroup group;
	final GroupMouseHandler handler;
	
	/*****************************************************************/	
	public GroupActionListener(GroupMouseHandler handler, QMgrGroup group) 
	{
		this.handler = handler;
		this.group = group;
		TraceLogger.log("FP_MouseHandler", "GroupActionListener:<init>", "");
	}

	/*****************************************************************/
	public void actionPerformed(ActionEvent e) 
	{
		String actionCmd = e.getActionCommand();
		TraceLogger.log("FP_MouseHandler", "GroupActionListener:actionPerformed", "actionCmd=" + actionCmd);
				
        // Command strings are compared exactly and case-sensitively.
        if(actionCmd.equals("AddQMgr"))
        {
        	handler.profileDialog = new DockLayoutState(handler.eventSource, 
        	                                          handler.bundle.getString("popup.newcommprofilenamequestion"),
        	                                          handler.bundle.getString("popup.newcommprofilenametitle"),
        	                                          JOptionPane.QUESTION_MESSAGE,
        	                                          null,
        	                                          null,
        	                                          new ConfirmAddQMgrProfileAction(handler, group));    
        }
        else if (actionCmd.equals("RenameGroup"))
        {
        	// Unlike AddQMgr, this passes the group's current title where that call passes null,
        	// so the dialog receives the existing name.
        	handler.profileDialog = new DockLayoutState(handler.eventSource, 
                                             handler.bundle.getString("popup.renamegroupnamequestion"),
                                             handler.bundle.getString("popup.renamegroupnametitle"),
                                             JOptionPane.QUESTION_MESSAGE,
                                             null,
                                             group.getTitle().getTitleString(),
                                             new ConfirmRenameGroupAction(handler, group));
        }               
        else if (actionCmd.equals("DeleteGroup"))
        {
        	// The delete prompt joins two resource texts with a newline, and its title is the
        	// delete label, then " - ", then the group title.
        	handler.confirmDialog = new ConfirmDialog(handler.eventSource, 
        	                                      handler.bundle.getString("popup.confirmdelete") + "\n" +  handler.bundle.getString("popup.noundofunction"),
        	                                      handler.bundle.getString("popup.delete") + " - " + group.getTitle().getTitleString(),
        	                                      JOptionPane.ERROR_MESSAGE,
        	                                      new ConfirmDeleteGroupAction(handler, group));
        }           
    }
}
