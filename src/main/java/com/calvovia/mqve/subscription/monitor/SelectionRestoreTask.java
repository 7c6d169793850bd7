/*
 * Runnable queued on the Swing event thread that reselects the frame's saved row, column 0, in the
 * monitor table.
 */
package com.calvovia.mqve.subscription.monitor;

final class SelectionRestoreTask implements Runnable 
{
	final SubscriptionMonitorFrame frame;
	
	SelectionRestoreTask(SubscriptionMonitorFrame frame)
	{
		this.frame = frame;
	}

	public void run()
	{
		frame.topicTable.changeSelection(frame.selectedRow, 0, false, false);
	}
}
