package com.calvovia.mqve.queuemonitor.ui;

/**
 * This task does the row selection on the queue monitor table.
 */
class SelectRowTask implements Runnable 
{
	final QueueMonitorFrame frame;
	
	SelectRowTask(QueueMonitorFrame frame)
	{
		this.frame = frame;
	}
    
	@Override
	public void run() 
	{
		// Reselects the saved row at column 0, after the data change has cleared the selection.
		this.frame.table.changeSelection(this.frame.selectedRow, 0, false, false);
	}
}
