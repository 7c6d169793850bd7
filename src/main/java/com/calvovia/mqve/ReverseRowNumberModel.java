/*
 * Labels header rows counting down from the table's row count: with 5 rows, index 0 shows "5" and
 * index 4 shows "1".
 */
package com.calvovia.mqve;

import javax.swing.AbstractListModel;

class ReverseRowNumberModel extends AbstractListModel
{
	final TopicMessagesPanel panel;

	ReverseRowNumberModel(TopicMessagesPanel owner)
	{
		panel = owner;
	}

	public int getSize()
	{
		return panel.tableModel.getRowCount();
	}

	public Object getElementAt(int index)
	{
		return Integer.toString(panel.tableModel.getRowCount() - index);
	}	
}
