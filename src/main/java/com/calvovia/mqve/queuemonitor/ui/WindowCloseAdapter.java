/*
 * Makes closing the window save its size and location, then stop any monitor and dispose the
 * frame, exactly like the Close menu item.
 */
package com.calvovia.mqve.queuemonitor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	
	final QueueStatusFrame frame;
	
	WindowCloseAdapter(final QueueStatusFrame theFrame) {
		this.frame = theFrame;
	}
	
    @Override
    public void windowClosing(WindowEvent e) {
        this.frame.saveWindowSettings();
        this.frame.dismiss();
    }
}
