package com.calvovia.mqve.foldpanel;

import com.calvovia.common.config.MessageBundle;
import com.calvovia.mq.ui.lister.ConfigStore;
import com.calvovia.mq.dialog.list.TopicListDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.CommandServerHandler;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

/********************************************************************************
 * class RightClickListener
 * 
 * Action listener for the popup menu of a Queue Manager list. Handles listing
 * the queues or topics, and editing, renaming or deleting the selected profile.
 */

class RightClickListener implements ActionListener 
{
	final  ListMouseHandler owner;
    /**
     * Edit, Rename and Delete use this group's title and list. For Edit the content must be a
     * QMgrJList, or the cast fails.
     */
    private QMgrGroup        selectedList;      // the selected QMgrProfileGroup. Should only be one.
    private AppContext       selectedProfile;   // the selected profile on which the Menu was created
    
    /** 
     * Constructor
     */
    public RightClickListener(ListMouseHandler owner, QMgrGroup selectedList, AppContext profile) 
    {
    	this.owner            = owner;
        this.selectedList    = selectedList;
        this.selectedProfile = profile;
        
        TraceLogger.trace("JL_MouseHandler", "RightClickJLAL:<init>", "");
    }
    
    /**
     * When a action event is issued (fired) by Java, we determine what action 
     * item caused the popup menu items to be executed.
     * 
     * @param evt the action performed.
     */
	public void actionPerformed(ActionEvent evt) 
	{
		// Commands are matched case-sensitively. An unknown command is only traced.
		String actionCmd = evt.getActionCommand();
		TraceLogger.trace("JL_MouseHandler", "RightClickJLAL:actionPerformed", "actionCmd=" + actionCmd);
		
		if (actionCmd.equals("ListQ"))
		{
			MaskPreferences prefs = new MaskPreferences(MQVE.class);

			// the list of queues dialog is only shown when the command server answers
	        owner.settings = new ConfigStore(MQVE.class, owner.resources, owner.mainFrame, null);
	        // The dialog is created and sized before connecting. It is only made visible after a
	        // successful connection.
	        owner.settings.applyPreference( prefs.getQueueDialogSize());
	        
            CommandServerHandler csh = new CommandServerHandler(selectedProfile, owner.resources, owner.mainFrame);
            // The list is shown only when the command server is running and the check reported
            // no MQ error.
            if (csh.isCmdServerRunning() && csh.getLastReasonCode() == 0)
            {
	            owner.settings.applyPreference( prefs.getQueueFilter());
	            owner.settings.setProfile(selectedProfile);
	            owner.settings.applyPreference( prefs.getQueueTypeFilter());
	            // Both actions are bound to the profile the menu was built for. The dialog keeps
	            // using it even if the list selection changes later.
	            owner.settings.setSelectAction(new SelectedQueueAction(owner, selectedProfile));
	            owner.settings.setOpenAction(new OpenQueueFromListAction(owner, selectedProfile));
                owner.settings.setVisible(true);
            }
            else if (csh.getLastReasonCode() == 0)
            {
            	// CS is not running
            	new MessageDialog(owner.mainFrame, owner.resources.getString("popup.cmdservernotrunning"), owner.resources.getString("popup.warning"),
                                2, null);
            }
	    }
		else
		if (actionCmd.equals("ListTopic"))
		{
			MaskPreferences prefs = new MaskPreferences(MQVE.class);

			// the list of topics dialog is only shown when the command server answers
	        owner.queueSettings = new TopicListDialog(MQVE.class, owner.resources, owner.mainFrame, null);
	        // Same flow as the list of queues, but topics get no type filter.
	        owner.queueSettings.applyPreference( prefs.getTopicDialogSize());
	        
            // As for queues, the command server must be running.
            CommandServerHandler csh = new CommandServerHandler(selectedProfile, owner.resources, owner.mainFrame);
            
            if (csh.isCmdServerRunning() && csh.getLastReasonCode() == 0)
            {
	            owner.queueSettings.applyPreference(prefs.getTopicFilter());
	            owner.queueSettings.setProfile(selectedProfile);
	            owner.queueSettings.setSelectAction(new SelectedTopicAction(owner, selectedProfile));
	            owner.queueSettings.setOpenAction(new OpenTopicAction(owner, selectedProfile));
	            owner.queueSettings.setVisible(true);
            }
            else if (csh.getLastReasonCode() == 0)
            {
            	// CS is not running
            	new MessageDialog(owner.mainFrame, owner.resources.getString("popup.cmdservernotrunning"), owner.resources.getString("popup.warning"),
                                2, null);
            }
	    }
		else
		if (actionCmd.equals("Edit"))
		{
			// A new bundle replaces any earlier one in owner.messages. Add mode off means an
			// existing profile is edited.
			owner.messages = new MessageBundle(MQVE.class, owner.resources, owner.mainFrame, null);
	        owner.messages.setAddMode(false);
	        owner.messages.setProfileName(selectedProfile.name);
	        owner.messages.setProfile(selectedProfile);
	        // The save action gets the group's list so it can update the edited entry there.
	        owner.messages.setSaveAction(new ConfirmSaveQMgrProfileAction(owner, (QMgrJList) selectedList.getContent(), selectedProfile));
	        owner.messages.setVisible(true);
		}
		else
		if (actionCmd.equals("Rename"))
        {
			// The dialog is pre-filled with the current profile name. The confirm action gets the
			// group title and list so it can update them after the rename.
			owner.renameDialog = new DockLayoutState(owner.mainFrame, owner.resources.getString("popup.renamecommprofilenamequestion"),
                                  owner.resources.getString("popup.renamecommprofilenametitle"),
                                  3, null, selectedProfile.name,
                                  new ConfirmRenameQMgrProfileAction(owner, selectedList.getHeader().getTitle(), (JList) selectedList.getContent(), selectedProfile));
        }
        else
        if (actionCmd.equals("Delete"))
        {
        	// The message joins two resource strings on separate lines. The title names the
        	// profile being deleted.
        	owner.confirmDialog = new ConfirmDialog(owner.mainFrame, owner.resources.getString("popup.confirmdelete") + "\n"
                            + owner.resources.getString("popup.noundofunction"),
                            owner.resources.getString("popup.delete") + " - " + selectedProfile.name,
                            0,
                            new ConfirmDeleteQMgrProfileAction(owner, selectedList.getHeader().getTitle(), (JList) selectedList.getContent(), selectedProfile));
        }
        else
        {
            // Reached for any command other than the five handled above.
            TraceLogger.trace("JL_MouseHandler", "RightClickJLAL:actionPerformed", "unknown actionCmd=" + actionCmd);
        }
	}    
}
