/*
 * Counts timer ticks in the frame's loopCounter and shows the count in elapsedField.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the frame's timer.
 */
class RefreshTimerListener implements ActionListener
{
	final SimServerFrame frame;

	RefreshTimerListener(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		frame.loopCounter++;
		frame.elapsedField.setText(Integer.toString(frame.loopCounter));
		
		// The tick that finds stopped set is still counted and shown before the timer stops.
		if (frame.stopped == true)
		{
			frame.timer.stop();
		}
	}
}
