/*
 * Deletes a group from the fold panel after the owner's confirm dialog returns 0. An empty group
 * is removed from the queue manager connection directly; otherwise its profiles are moved to the
 * group named default in the connection, and the panel either gains a new default group with its
 * own list and mouse handlers or has the profiles appended to the existing default list. In both
 * cases the group is then removed from the panel's collection and the main frame is told to
 * rebuild its dock.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.model.AppContext;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.ListModel;

class ConfirmDeleteGroupAction extends AbstractAction 
{
	private QMgrGroup folder;
	final GroupMouseHandler owner;

	public ConfirmDeleteGroupAction(GroupMouseHandler owner, QMgrGroup folder)
   {
         super();
         
         this.owner = owner;
         this.folder = folder;
         
         TraceLogger.log("FP_MouseHandler", "ConfirmDeleteGroup:<init>", "");
   }
        
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.log("FP_MouseHandler", "ConfirmDeleteGroup:actionPerformed", "actionCmd=" + event.getActionCommand());
		
		if (owner.confirmDialog.getResult() == 0)
		{
			String groupName = folder.getGroupName().getValue();
			
			// grab hold of the JList and its list model
			JList list = (JList) owner.folder.getList();
			ListModel listModel = list.getModel();
			
			if (listModel.getSize() == 0)
			{
				// there is nothing in the list - so just delete the group in the queue manager and be done with it
				owner.queueManager.deleteGroup(groupName);
			}
			else {
				QMgrGroup[] groups = owner.groupList.getGroups();
				boolean defaultGroupExists = false;
				QMgrGroup moveGroup = null;
				// The search is case-insensitive, so a group titled "Default" also counts; the
				// first match ends the loop.
				for (QMgrGroup group : groups)
				{
					String key = group.getGroupName().getValue();
					if ("default".equalsIgnoreCase(key))
					{
						defaultGroupExists = true;
						moveGroup = group;
						break;
					}
				}
				
				JList moveList = null;
				ListModel moveListModel = null;				
	
				// move the profiles of the group to the default group in the queue manager
				owner.queueManager.moveProfiles(groupName, "default");
					
				if (defaultGroupExists == false || moveGroup == null)
				{
					// default does not exist, but the data (QMgr Connection profiles) have been moved				
					moveGroup = new QMgrGroup(0);
					moveGroup.getGroupName().setValue("default");
					
					QMgrJList moveJList = new QMgrJList(owner.queueManager, "default", owner.menuWidth);
					ListMouseHandler moveListMouseHandler = new ListMouseHandler(owner.queueManager, moveGroup, owner.groupList, owner.bundle, owner.eventSource, owner.isDefaultGroup);
					if (owner.popupActionListener != null)
					{
						moveListMouseHandler.setPopupActionListener(owner.popupActionListener);
					}	
					moveJList.addMouseListener(moveListMouseHandler);
					moveGroup.setList(moveJList);
                                        
					GroupMouseHandler groupMouseHandler = new GroupMouseHandler(owner.queueManager, moveGroup, owner.groupList, owner.bundle, owner.eventSource, owner.isDefaultGroup);
					if (owner.popupActionListener != null)
					{
						groupMouseHandler.setPopupActionListener(owner.popupActionListener);
					}						
					moveGroup.setHeaderHandler(groupMouseHandler);
					
					owner.groupList.addGroup(moveGroup);
				}
				else {
					JList moveJList = (JList) moveGroup.getList();					
					// Each profile is copied by index into the existing default list's model; both
					// models must be ProfileListModel or the casts throw.
					for (int i=0; i < listModel.getSize(); i++)
					{
						AppContext ac = (AppContext) ((ProfileListModel)list.getModel()).getElementAt(i);
						((ProfileListModel)moveJList.getModel()).addProfile(ac);
					}
				}
			}

			owner.groupList.removeGroup(folder);
			
			owner.notifyMainTableFrame();
		}
	}
}
