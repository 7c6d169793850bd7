/*
 * When the window is closed from its title bar, this stops any running get, saves the size and
 * position, then hides and disposes the GetServerFrame.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * This class handles the Close requests.
  */
class FrameCloseHandler extends WindowAdapter
{
	final GetServerFrame frame;

	/**
	 *
	 * @param  fr
	 */
	FrameCloseHandler(GetServerFrame fr)
	{
		frame = fr;
	}
    public void windowClosing(WindowEvent event)
    {
        frame.handleStop();
        frame.saveWindowSettings();
        frame.dismiss();
    }
}
