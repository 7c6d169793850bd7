/*
 * OK handler for registration: thanks the user, refreshes the title, enables the import, CCDT and
 * add menu items, and rebuilds the queue manager dock.
 */
package com.calvovia.mqve;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class OkGoRegAction extends AbstractAction
{
	final MainTableFrame frame;
	
	OkGoRegAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "OkGoReg:actionPerformed", "");
		new MessageDialog( frame, frame.bundle.getString("mqve.popup.thankyou"), frame.bundle.getString("mqve.popup.thankyou"), JOptionPane.INFORMATION_MESSAGE, null);
		frame.updateTitle();
		frame.setTitle(frame.title);
		frame.importMenu.setEnabled(true);
		frame.importMqExplorerItem.setEnabled(true);
		frame.importMo71Item.setEnabled(true);
		frame.importMqveItem.setEnabled(true);
		frame.ccdtBinaryItem.setEnabled(true);
		frame.addGroupItem.setEnabled(true);
		frame.addQMgrItem.setEnabled(true);
		frame.rebuildQMgrDock();
		// Add group and add queue manager were just enabled. With non-editable window settings,
		// they and the refresh-dock item end up disabled.
		if ( !frame.windowSettings.isEditable())
		{
			frame.addGroupItem.setEnabled(false);
			frame.addQMgrItem.setEnabled(false);
			frame.refreshQMgrDockItem.setEnabled(false);
		}
	}
}
