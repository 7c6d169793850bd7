/*
 * Maps keys typed on SimServerFrame components to the frame's handlers, picked by the component
 * that sent the event.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
	final SimServerFrame frame;

	EnterKeyListener(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void keyTyped(KeyEvent aEvent)
	{
		// Escape closes from any attached component and is tested first; VK_ESCAPE and VK_ENTER
		// equal the typed characters' codes.
		if (aEvent.getKeyChar() == KeyEvent.VK_ESCAPE || 
				(aEvent.getSource() == frame.closeButton && aEvent.getKeyChar() == KeyEvent.VK_ENTER))
		{
			frame.handleCloseButton();
		}
		else if ((aEvent.getSource() == frame.queueField || aEvent.getSource() == frame.selectQueueButton) && aEvent.getKeyChar() == KeyEvent.VK_ENTER)
		{
			frame.handleSelectButton();
		}
		else if (aEvent.getSource() == frame.startButton && aEvent.getKeyChar() == KeyEvent.VK_ENTER)
		{
			frame.handleStartButton();
		}
		else if (aEvent.getSource() == frame.stopButton && aEvent.getKeyChar() == KeyEvent.VK_ENTER)
		{
			frame.handleStopButton();
		}
	}
}
