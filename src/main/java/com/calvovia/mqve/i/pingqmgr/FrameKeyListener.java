/*
 * Turns key presses on the ping frame and its controls into the same handler calls that its
 * buttons use.
 */
package com.calvovia.mqve.i.pingqmgr;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FrameKeyListener extends KeyAdapter
{
	final PingQMgrFrame pingQMgrFrame;

	FrameKeyListener(PingQMgrFrame f)
	{
		pingQMgrFrame = f;
	}

	/**
	 * Escape (char 0x1b) is tested first, so it closes the window from any component this listener
	 * is attached to. Enter on the name field or Select opens selection, and Enter on Start or
	 * Stop runs that button's handler.
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
		// Close window if Escape was pressed or Enter on the Close button
		if (e.getKeyChar() == 0x1b || ((e.getSource() == pingQMgrFrame.closeButton) && (e.getKeyChar() == '\n')))
			pingQMgrFrame.handleCloseButton();
		else
		if (((e.getSource() == pingQMgrFrame.qmgrNameField) || (e.getSource() == pingQMgrFrame.selectButton)) && (e.getKeyChar() == '\n'))
			pingQMgrFrame.handleSelectButton();
		else
		if (((e.getSource() == pingQMgrFrame.startButton)) && (e.getKeyChar() == '\n'))
			pingQMgrFrame.handleStartButton();
		else
		if (((e.getSource() == pingQMgrFrame.stopButton)) && (e.getKeyChar() == '\n'))
			pingQMgrFrame.handleStopButton();
		return;
	}// end keyTyped
}// end FrameKeyListener
