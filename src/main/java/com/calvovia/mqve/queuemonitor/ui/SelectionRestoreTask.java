/*
 * Reselects the frame's saved row, in column 0, on the event thread after a table refresh.
 */
package com.calvovia.mqve.queuemonitor.ui;

class SelectionRestoreTask implements Runnable {
	final QueueStatisticsFrame frame;

	SelectionRestoreTask(QueueStatisticsFrame queueStatisticsFrame) {
		frame = queueStatisticsFrame;
	}

	@Override
	public void run() {
		frame.queueTable.changeSelection(frame.selectedRow, 0, false, false);
	}
}
