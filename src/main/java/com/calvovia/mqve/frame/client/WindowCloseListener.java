/*
 * When a SimServerFrame window is closing, runs the stop handler, saves window settings, then
 * dismisses the frame, in that order.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
	final SimServerFrame frame;

	WindowCloseListener(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void windowClosing(WindowEvent aEvent)
	{
		frame.handleStopButton();
		frame.saveWindowSettings();
		frame.dismiss();
	}
}
