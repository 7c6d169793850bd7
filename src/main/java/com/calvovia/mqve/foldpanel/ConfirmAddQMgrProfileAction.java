/*
 * Handles the answer to the new connection-profile name prompt held in the owner's profileDialog.
 * With result 0 it trims the name and rejects, with a warning, an empty name, one containing a
 * semicolon or one the queue manager connection already has; otherwise it opens a MessageBundle in
 * new mode with that name and a blank AppContext, and hands the later confirmation to
 * ConfirmNewQMgrProfileAction together with the target group.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.common.config.MessageBundle;
import com.calvovia.core.model.AppContext;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAddQMgrProfileAction extends AbstractAction 
{
	private QMgrGroup folder;
	final GroupMouseHandler owner;

	public ConfirmAddQMgrProfileAction(GroupMouseHandler owner, QMgrGroup folder)
  	{
         super();
         
         this.owner = owner;
         this.folder = folder;
         
         TraceLogger.log("FP_MouseHandler", "ConfirmAddQMgrProfile:<init>", "");
  	}
        
    public void actionPerformed(ActionEvent event) 
    {
       	TraceLogger.log("FP_MouseHandler", "ConfirmAddQMgrProfile:actionPerformed", "actionCmd=" + event.getActionCommand());

		// Any result other than 0 ends the action without a message.
		if (owner.profileDialog.getResult() == 0)
		{
			String profileName = owner.profileDialog.getInput().trim();
			
			// indexOf takes the character as an int code, so a name such as "QM;1" is found to
			// contain it and is rejected.
			final int semicolon = (int)';';
			
			if ("".equals(profileName))
			{
				new MessageDialog(owner.eventSource, owner.bundle.getString("popup.specifynewcommprofilename"), 
							  	   owner.bundle.getString("popup.warning"),
							  	   1, null);	
			}
			else if (profileName.indexOf(semicolon) != -1)
			{
				new MessageDialog(owner.eventSource, "NO semi-colons \";\" ", 
						          owner.bundle.getString("popup.warning"),
						          1, null);
			}
			else if (owner.queueManager.findProfile(profileName) != -1)
			{
				new MessageDialog(owner.eventSource, owner.bundle.getString("popup.uniquecommprofile"), 
					              owner.bundle.getString("popup.warning"),
					              1, null);
			}
			else {		
				owner.dialogAction = new MessageBundle(MQVE.class, owner.bundle, owner.eventSource, null);
				owner.dialogAction.setNewMode(true);
				owner.dialogAction.setProfileName(profileName);
				owner.dialogAction.setContext(new AppContext());
				owner.dialogAction.setActionListener(new ConfirmNewQMgrProfileAction(owner, profileName, folder));
				owner.dialogAction.setVisible(true);
			}
		}
	}	
}
