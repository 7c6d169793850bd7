/*
 * Renames a group after the rename dialog closes with yes. The typed title is trimmed and then
 * checked in this order: empty, containing a semicolon, already used by a group. Each failed check
 * shows a warning and changes nothing. A valid title is renamed in the queue manager store first,
 * then on the group's own title, and then the main frame is notified.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ConfirmRenameGroupAction 
extends AbstractAction
{
    private QMgrGroup group;
    final GroupMouseHandler handler;

    /*****************************************************************/
	public ConfirmRenameGroupAction(GroupMouseHandler handler, QMgrGroup group)
	{
		super();
		this.handler = handler;
		this.group = group;
		TraceLogger.log("FP_MouseHandler", "ConfirmRenameGroup:<init>", "");
	}

	/*****************************************************************/
	public void actionPerformed(ActionEvent e)
	{
		TraceLogger.log ("FP_MouseHandler", "ConfirmRenameGroup:actionPerformed", "actionCmd=" + e.getActionCommand());
		
		if (handler.profileDialog.getSelectedOption() == JOptionPane.YES_OPTION)
		{
			// Trimming turns "  Test  " into "Test" and makes an all-blank entry count as empty.
			String newTitle = handler.profileDialog.getInputText().trim();
			if("".equals(newTitle))
			{
				new MessageDialog(handler.eventSource, handler.bundle.getString("popup.specifyrenamegroupname"), handler.bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
			}
			else
			{
				if (newTitle.indexOf(';') != -1) 
				{
				   new MessageDialog(handler.eventSource, "NO semi-colons \";\" ", handler.bundle.getString("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
				} 
				else 
				{
					// findGroup returning -1 means no group has this title; any other result is
					// treated as a clash.
					int status = handler.queueManager.findGroup(newTitle);
					if(status == -1)
					{
						// Read before setTitleString so that the store can still be matched by the
						// old title.
						String oldTitle = group.getTitle().getTitleString();
						handler.queueManager.renameGroup(oldTitle, newTitle);
						group.getTitle().setTitleString(newTitle);
						handler.notifyMainTableFrame();
					}
					else
					{
						// NOT UNIQUE
						new MessageDialog(handler.eventSource, handler.bundle.getString ("popup.uniquegroupname"), handler.bundle.getString ("popup.warning"), JOptionPane.INFORMATION_MESSAGE, null);
					}
				}
			}
		}
	}
}
