package com.calvovia.mqve.i.pingqmgr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the title bar close button through the same stop, save and dismiss path as the Close
 * button.
 */
class WindowCloseListener extends WindowAdapter
{
	final PingQMgrFrame pingQMgrFrame;

	@Override
	public void windowClosing(WindowEvent e)
	{
		pingQMgrFrame.handleCloseButton();
		pingQMgrFrame.saveWindowSettings();
		pingQMgrFrame.dismiss(); // be sure to call the final cleanup function
	}// end windowClosing
	
	WindowCloseListener(PingQMgrFrame f)
	{
		pingQMgrFrame = f;
	}
}// end WindowCloseListener
