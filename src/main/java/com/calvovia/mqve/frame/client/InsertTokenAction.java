/*
 * Inserts the triggering event's action command into the frame's message area, so each source's
 * action command is the literal token inserted.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertTokenAction extends AbstractAction
{
	final SimServerFrame frame;

	InsertTokenAction(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		String actionCmd = aEvent.getActionCommand();
		TraceLogger.trace("SIMServerFrame","InsertTokenHandler:actionPerformed", "actionCmd=" + actionCmd);

		// Text goes in at the caret without replacing any selection.
		frame.messageArea.insert(actionCmd, frame.messageArea.getCaretPosition());
	}
}
