/*
 * When the user closes the window, saves the frame's size and location, then stops its monitor and
 * disposes the frame.
 */
package com.calvovia.mqve.queuemonitor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
	final QueueStatisticsFrame frame;

	FrameCloseListener(QueueStatisticsFrame queueStatisticsFrame) {
		frame = queueStatisticsFrame;
	}

	@Override
	public void windowClosing(WindowEvent we) {
		frame.saveWindowSettings();
		frame.dismiss();
	}
}
