/*
 * Reselects the frame's saved row in column 0, replacing the selection instead of toggling or
 * extending it.
 */
package com.calvovia.mqve.queuemonitor.ui;

class SelectionRestorer implements Runnable {
	
	final QueueStatusFrame frame;
	
	SelectionRestorer(final QueueStatusFrame theFrame) {
		this.frame = theFrame;
	}
	
	@Override
	public void run() {
		frame.queueTable.changeSelection(frame.selectedRow, 0, false, false);
	}
}
