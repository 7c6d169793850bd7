/*
 * Takes the result of a SimClientFrame's queue selection dialog; when the dialog reports opened,
 * shows "queue / profile name" in replyQmgrField and enables the buttons.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenReplyQueueAction extends AbstractAction
{
	final SimClientFrame frame;

	OpenReplyQueueAction(SimClientFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		TraceLogger.trace("SIMClientFrame","OpenReplyQueue:actionPerformed", "");

		// Copied even when isOpened is false, replacing the earlier values.
		frame.replyQueue = frame.selectQueueDialog.getSelectedQueue();
		frame.connInfo = frame.selectQueueDialog.getCommProfile();
		if (frame.selectQueueDialog.isOpened() == true)
		{
			frame.replyQmgrField.setText(frame.replyQueue.getName() + " / " + frame.connInfo.name);
			frame.enableButtons();
		}
		// Released, so the next selection needs a new dialog.
		frame.selectQueueDialog = null;
	}
}
