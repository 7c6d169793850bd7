/*
 * Scrolls the table to its first row when row numbers are reversed, otherwise to its bottom;
 * addTopicMessage queues it on the event thread.
 */
package com.calvovia.mqve;

class ScrollToEndTask implements Runnable
{
	final TopicMessagesPanel panel;

	ScrollToEndTask(TopicMessagesPanel stp)
	{
		panel = stp;
	}

	public void run()
	{
		if (panel.maskPreferences.isReverseRowNumbers()) {
			panel.table.scrollRectToVisible(panel.table.getCellRect(0, 0, true));
		}
		else {
			panel.table.scrollRectToVisible(panel.table.getCellRect(panel.table.getRowCount(), 0, true));
		}
	}	
}
