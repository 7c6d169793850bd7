/*
 * Tells the frame's table that its model data changed; runs on the event thread after refreshTable
 * updates the model.
 */
package com.calvovia.mqve.queuemonitor.ui;

class TableRefreshTask2 implements Runnable {
	final QueueStatisticsFrame frame;

	TableRefreshTask2(QueueStatisticsFrame queueStatisticsFrame) {
		frame = queueStatisticsFrame;
	}

	@Override
	public void run() {
		frame.queueTableModel.fireTableDataChanged();
	}
}
