/*
 * Confirms the group chosen in the owner's newProfileDialog. When that dialog's response is 0, it
 * looks up the group panel whose title matches the trimmed text and passes that panel to a new
 * GroupMouseHandler, which adds the Queue Manager profile. The owner's package-visible fields
 * supply the dialog, the group panels and all of the handler's collaborators, so newProfileDialog
 * must be assigned before actionPerformed runs.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAddQMgrProfileAction2 extends AbstractAction 
{
	final QMgrGroupFoldPanel owner;
	
	private boolean addToNewGroup = false;
	    
    /**
     * Constructor
     */
	public ConfirmAddQMgrProfileAction2(QMgrGroupFoldPanel owner, boolean addToNewGroup) 
	{
		this.owner         = owner;
		this.addToNewGroup = addToNewGroup;
	    
		TraceLogger.trace("QMgrGroupPanel", "ConfirmAddQMgrProfile:<init>", "");
	}
	    
	/**
	 * Handle the action commands
	 * 
	 * @param evt the ActionEvent
	 */
	public void actionPerformed(ActionEvent evt) 
	{
		TraceLogger.trace("QMgrGroupPanel", "ConfirmAddQMgrProfile:actionPerformed", "");
		
		if (owner.newProfileDialog.getResponse() == 0)
		{
			TraceLogger.trace("QMgrGroupPanel", "ConfirmAddQMgrProfile:actionPerformed", "getResponse=" + 
               owner.newProfileDialog.getResponse());
 
			TraceLogger.trace("QMgrGroupPanel", "ConfirmAddQMgrProfile:actionPerformed", "getText=" + 
               owner.newProfileDialog.getText());
 
			QMgrGroup  foldPanelToAdd = null;
			String groupName = owner.newProfileDialog.getText().trim();

			QMgrGroup[] list = owner.foldPanel.getPanels();
			for (QMgrGroup fp : list)
			{
				// Titles are compared exactly and case-sensitively. If no group title matches,
				// foldPanelToAdd stays null, and null is what the handler receives.
				if (groupName.equals(fp.getHeader().getTitle()))
				{
					foldPanelToAdd = fp;
					break;
				}
			}
			
			GroupMouseHandler ph = new GroupMouseHandler(owner.profiles, foldPanelToAdd, owner.foldPanel, 
					                                     owner.bundle, owner.mainTableFrame, addToNewGroup);
			ph.addQMgrProfile(foldPanelToAdd);
				
			if (owner.actionListener != null)
			{
	    		ph.setActionListener(owner.actionListener);
			}
		}		
	}
}
