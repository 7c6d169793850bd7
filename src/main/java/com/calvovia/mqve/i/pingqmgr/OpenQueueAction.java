/*
 * Receives the choice made in the ping frame's queue dialog and copies it into the frame.
 */
package com.calvovia.mqve.i.pingqmgr;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class OpenQueueAction extends AbstractAction
{
	final PingQMgrFrame pingQMgrFrame;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		TraceLogger.trace("PingQMgrFrame", "OpenQueue:actionPerformed", "");

		// The dialog's open-queue info goes to qmgr and its selected entry goes to queue. After
		// showing both and enabling the controls, the frame drops its dialog reference.
		pingQMgrFrame.qmgr = pingQMgrFrame.selectDialog.getOpenQueueInfo();
		pingQMgrFrame.queue = pingQMgrFrame.selectDialog.getSelectedQMgr();
		pingQMgrFrame.qmgrNameField.setText(pingQMgrFrame.qmgr.getQueueName() + " / " + pingQMgrFrame.queue.displayName);

		pingQMgrFrame.enableButtonsAndItems();
		pingQMgrFrame.selectDialog = null;
	}
	
	OpenQueueAction(PingQMgrFrame f)
	{
		pingQMgrFrame = f;
	}
}// end OpenQueueAction
