/*
 * Fires a full data-changed event on the frame's table model when the event thread runs it.
 */
package com.calvovia.mqve.queuemonitor.ui;

class TableRefreshTask implements Runnable 
{
	final QueueMonitorFrame frame;
	
	TableRefreshTask(QueueMonitorFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void run() 
	{
		this.frame.tableModel.fireTableDataChanged();
	}
}
