/*
 * Runs on the event thread, telling the frame's table that all its model data changed.
 */
package com.calvovia.mqve.queuemonitor.ui;

class QueueTableRefresher implements Runnable {
	
	final QueueStatusFrame frame;
	
	QueueTableRefresher(final QueueStatusFrame theFrame) {
		this.frame = theFrame;
	}
	
	@Override
	public void run() {
		this.frame.queueTableModel.fireTableDataChanged();
	}
}
