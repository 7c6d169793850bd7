/*
 * Prompts for a new group name and, once the prompt closes with result 0, adds the trimmed name to
 * the queue manager connection and the fold panel. doIt opens the prompt with this action as its
 * callback; an empty name shows a warning whose listener calls doIt again, so the user is asked
 * until a name is given or the prompt ends with another result. A name already known to the
 * connection is skipped without a message.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public class AddGroupAction extends AbstractAction
{
	private final String logName = "AddGroup";
	private QMgrConnection queueManager = null;
	private QMgrGroupFoldPanel listener;
	private DockLayoutState dialog = null;
	private Component parent = null;
	private ResourceBundle bundle;
	
	public AddGroupAction(QMgrConnection queueManager, QMgrGroupFoldPanel listener, ResourceBundle bundle, Component parent) 
	{
		this.queueManager = queueManager;
		this.listener = listener;
		this.parent = parent;
		this.bundle = bundle;
	
		TraceLogger.log(logName, "<init>", "");
	}
	
	public void doIt()
	{
		TraceLogger.log(logName, "doIt", "");
		
		dialog = new DockLayoutState(parent,
				 bundle.getString("popup.newgroupnamequestion"),
				 bundle.getString("popup.newgroupnametitle"),
				 3,
				 null,
				 null,
				 this);
	}
	
	/**
	 *  Invoked when an action occurs.
	 */

	public void actionPerformed(ActionEvent event) 
	{
		TraceLogger.log(logName, "actionPerformed", "");
		
		// actionPerformed does nothing until doIt has created the prompt.
		if (dialog == null) return;
		
		if (dialog.getResult() == 0)
		{
			String groupName = dialog.getInput().trim();
			if ("".equals(groupName))
			{
				new MessageDialog(parent, bundle.getString("popup.specifynewcommprofilename"),
				        		  bundle.getString("popup.warning"),
						          1, new AddGroupPromptListener(this));
			}
			else {
				// findGroup returns -1 for an unknown name, so an existing group is not added
				// twice.
				if (queueManager.findGroup(groupName) == -1)
				{
					queueManager.addGroup(groupName);

					if (listener != null)
					{
						listener.addGroup(groupName);
					}
				}
			}
		}
	}
}
