/*
 * Close-box handler: saves the frame's size and location, then dismiss stops any running monitor
 * and disposes the window.
 */
package com.calvovia.mqve.subscription.monitor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SubscriptionWindowListener extends WindowAdapter
{
	final SubscriptionMonitorFrame frame;
	
	SubscriptionWindowListener(SubscriptionMonitorFrame frame)
	{
		super();
		this.frame = frame;
	}
	
    public void windowClosing(WindowEvent e) 
    {
    	frame.saveWindowSettings();
    	frame.dismiss();
    }
}
