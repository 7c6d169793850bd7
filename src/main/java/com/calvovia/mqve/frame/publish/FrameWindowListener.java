package com.calvovia.mqve.frame.publish;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for a frame. The window closing method stops the
 * subscriber, saves the window settings and disposes the frame.
 */
class FrameWindowListener extends WindowAdapter
{
	final SubscribeServerFrame f;

	FrameWindowListener(SubscribeServerFrame sf)
	{
		f = sf;
	}

	@Override
	public void windowClosing(WindowEvent we)
	{
		// Stops any running subscriber first, then saves the window settings before disposing,
		// while size and position are still readable.
		f.handleStopButton();
				
        f.saveWindowSettings();
		
	    f.dismiss();
	}

}
