package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cleans up the topic mask dialog when its window is closed.
 * 
 */
class WindowCloseAdapter extends WindowAdapter
{
	/**
	 * Routes window closing through closeDialog, so the owner is re-enabled and the connection
	 * closed.
	 */
	final TopicToMonitorMaskDialog dialog;

	WindowCloseAdapter(TopicToMonitorMaskDialog dialogIn)
	{
		dialog = dialogIn;
	}

	@Override
	public void windowClosing(WindowEvent winEvt)
	{
		dialog.closeDialog();
	}
}
