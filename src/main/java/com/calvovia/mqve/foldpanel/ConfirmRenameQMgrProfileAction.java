/*
 * Renames a queue manager profile after the rename dialog closes with yes. The trimmed name gets a
 * warning and is rejected when it is empty, contains a semicolon, or is already taken in the
 * registry. Otherwise the list entry is replaced and the registry is updated. The saved queue list
 * is moved from the admin store under the old name to one under the new name. The renamed profile
 * is then reselected and recorded as the last profile, and the main frame is asked to rebuild.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;

class ConfirmRenameQMgrProfileAction
extends AbstractAction
{
    private String         profileName;
	private JList                 list;
	private AppContext         profile;
	final ListMouseHandler     handler;

	/*******************************************************/
	public ConfirmRenameQMgrProfileAction(ListMouseHandler handler, String profileName, JList list, AppContext profile)
	{
		super();
		
		this.handler     = handler;
		this.profileName = profileName;
	    this.list        = list;
	    this.profile     = profile;

		TraceLogger.log("JL_MouseHandler", "ConfirmRenameQMgrProfile:<init>", "");
	}

	/*******************************************************/
    public void actionPerformed(ActionEvent e)
    {
        TraceLogger.log ("JL_MouseHandler", "ConfirmRenameQMgrProfile:actionPerformed", "getActionCommand=" + e.getActionCommand());
        
        // renameDialog must be set on the handler before this runs; any other answer does nothing.
        if (handler.renameDialog.getSelectedOption() == JOptionPane.YES_OPTION)
        {
            String newName = handler.renameDialog.getInputText().trim();
            if("".equals(newName))
            {
                new MessageDialog(handler.mainFrame, handler.resources.getString ("popup.specifyrenamecommprofilename"), handler.resources.getString ("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
            }
            else
            {
    			if (newName.indexOf(';') != -1)
    			{
    				new MessageDialog(handler.mainFrame, "NO semi-colons \";\" ", handler.resources.getString ("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
    			}
            	
                else if(handler.registry.findProfile(newName) == -1)
                {	                
                	int index = list.getSelectedIndex();
                	// The selected entry supplies the old name, which must be read before
                	// profile.profileName is changed below, since both may refer to the same
                	// object.
                	AppContext oldProfile = (AppContext)((ProfileListModel)list.getModel()).getElementAt(index);

                	String oldName = oldProfile.profileName;

                	((ProfileListModel)list.getModel()).removeItem(oldProfile);

                	// The profile is given the new name before it is re-added, so the list shows
                	// it under that name.
                	profile.profileName = newName;
                	((ProfileListModel)list.getModel()).addItem(profile);

                	handler.registry.renameProfile(oldName, oldProfile);

	                // The queues are read before delete, because deleting the old store first
	                // would lose them; the store under the new name then receives the same array.
	                QMgrAdmin adminOld = new QMgrAdmin(oldName, MQVE.class);
	                QueueAttributes[] queues = adminOld.getQueues();	                
	                adminOld.delete();
	                
	                QMgrAdmin adminNew = new QMgrAdmin(newName, MQVE.class);
	                adminNew.saveQueues(queues);
	                
	                // Clearing and then selecting leaves the renamed entry as the only selection
	                // and scrolls it into view.
	                list.clearSelection();
	                list.setSelectedValue(profile, true);
	                
	                // save to pref store
	                MaskPreferences maskPref = new MaskPreferences(MQVE.class);
	                maskPref.setLastProfileName(profile.profileName);
	                
	                handler.notifyMainTableFrame();                
                }
                else
                {
                    new MessageDialog(handler.mainFrame, handler.resources.getString ("popup.uniquecommprofile"), handler.resources.getString ("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
                }
            }
        }
    }
}
