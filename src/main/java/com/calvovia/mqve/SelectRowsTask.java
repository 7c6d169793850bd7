/*
 * Reselects the panel's saved rows as one span from the first to the last saved index, and does
 * nothing when none were saved.
 */
package com.calvovia.mqve;

class SelectRowsTask implements Runnable
{
	final TopicMessagesPanel panel;

	SelectRowsTask(TopicMessagesPanel tmp)
	{
		panel = tmp;
	}

	public void run()
	{
		int index1 = 0;
		int index2 = 0;

		if ((panel.savedSelection != null) && (panel.savedSelection.length > 0)) {
			index1 = panel.savedSelection[0];
			if (panel.savedSelection.length == 1) {
				index2 = panel.savedSelection[0];
			}
			else {
				index2 = panel.savedSelection[panel.savedSelection.length - 1];
			}
			// With reversed numbering both ends shift down one row: saved {1,4} becomes 2..5.
			if (panel.maskPreferences.isReverseRowNumbers()) {
				index1+=1;
				index2+=1;
			}
		}
		else {
			return;
		}
		
		panel.table.setRowSelectionInterval(index1, index2);

	}
	
}
