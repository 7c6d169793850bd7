/*
 * Runnable posted to the event thread that tells the shared table model all its data changed, so
 * the table redraws.
 */
package com.calvovia.mqve.subscription.monitor;

final class TableRefreshTask implements Runnable 
{
	final SubscriptionMonitorFrame frame;
	
	TableRefreshTask(SubscriptionMonitorFrame frame)
	{
		this.frame = frame;
	}
	
	public void run()
	{
		frame.tableModel.fireTableDataChanged();
	}
}
