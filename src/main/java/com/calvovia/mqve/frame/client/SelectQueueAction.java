/*
 * Takes the result of a SimServerFrame's queue selection dialog into queueManager and config; when
 * the dialog reports opened, shows "queue / profile name" in queueField and enables the buttons.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectQueueAction extends AbstractAction
{
	final SimServerFrame frame;

	SelectQueueAction(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		TraceLogger.trace("SIMServerFrame","SelectQueue:actionPerformed", "");

		// Assigned even when isOpened is false, overwriting the earlier selection.
		frame.queueManager = frame.queueSelectDialog.getSelectedQueue();
		frame.config = frame.queueSelectDialog.getCommProfile();
		if (frame.queueSelectDialog.isOpened() == true)
		{
			frame.queueField.setText(frame.queueManager.getName() + " / " + frame.config.name);
			frame.enableButtons();
		}
		frame.queueSelectDialog = null;
	}
}
