/*
 * Labels header rows counting up from 1, so index 0 shows "1" and index 4 shows "5".
 */
package com.calvovia.mqve;

import javax.swing.AbstractListModel;

class RowNumberModel extends AbstractListModel
{
	final TopicMessagesPanel panel;

	RowNumberModel(TopicMessagesPanel owner)
	{
		panel = owner;
	}

	public int getSize()
	{
		return panel.tableModel.getRowCount();
	}

	public Object getElementAt(int index)
	{
		return Integer.toString(index + 1);
	}
	
}
