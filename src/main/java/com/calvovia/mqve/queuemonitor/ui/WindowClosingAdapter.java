package com.calvovia.mqve.queuemonitor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A WindowListener specifically designed for the
 * QM Tool, which only implements the windowClosing method.
 */
class WindowClosingAdapter extends WindowAdapter 
{
	final QueueMonitorFrame frame;

	WindowClosingAdapter(QueueMonitorFrame qmonFrame) 
    {
		this.frame = qmonFrame;
	}

	/**
	 * Same order as the Close command: save the size and location, then dismiss.
	 */
	@Override
	public void windowClosing(WindowEvent event) 
    {
		this.frame.saveWindowSettings();
		this.frame.dismiss();
	}

}
