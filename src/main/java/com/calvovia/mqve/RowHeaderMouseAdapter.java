/*
 * Handles clicks on the row-number header: adds the clicked row to the table selection or clears
 * it on a miss, shows the popup on right-click, and on a single click loads the first selected
 * message into the MQMD and named-properties views; a double click opens the insert dialog.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowHeaderMouseAdapter extends MouseAdapter
{
	final TopicMessagesPanel panel;

	RowHeaderMouseAdapter(TopicMessagesPanel owner)
	{
		panel = owner;
	}

	public void mouseClicked(MouseEvent evt)
	{
		TraceLogger.log("MyJPForTopic", "MouseAdapter:mouseClicked", "");

		int m = panel.table.rowAtPoint(evt.getPoint());

		if (m >= 0 && m < panel.table.getRowCount()) {
			panel.table.addRowSelectionInterval(m, m);
		}
		else {
			panel.table.clearSelection();
		}

		if (panel.table.getSelectedRow() < 0) {
			return;
		}

		// 4 is InputEvent.BUTTON3_MASK, the right mouse button.
		if ((evt.getModifiers() & 4) != 0) {
			panel.popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
		}

		if (evt.getClickCount() < 2) {
			TraceLogger.log("MyJPForTopic", "MouseAdapter:mouseClicked", "evt.getClickCount()=" + evt.getClickCount());
			int row = panel.rowHeaderList.getSelectedIndex();
			// Passing false for toggle and extend replaces the whole selection with the header's
			// selected row.
			panel.table.changeSelection(row, 0, false, false);
			int selecteds[] = panel.table.getSelectedRows();

			if (selecteds.length > 0) {
				if (panel.mqmdModel != null) {
					panel.mqmdModel.setMessage(panel.tableModel.getMessageAt(selecteds[0]), panel.appContext.ccsid);
					panel.mqmdModel.fireTableDataChanged();
				}
				if (panel.namedPropsModel != null) {
					panel.namedPropsModel.setMessage(panel.tableModel.getMessageAt(selecteds[0]));
					panel.namedPropsModel.fireTableDataChanged();
				}
			}
		}
		else {
			panel.handleInsertMessage();
		}
	}
}
