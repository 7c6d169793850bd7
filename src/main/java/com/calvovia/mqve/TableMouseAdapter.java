/*
 * Handles clicks on the message table: adds the clicked row to the selection or clears it on a
 * miss, shows the popup on right-click, on a single click loads the first selected message into
 * the MQMD and named-properties views, and on a double click opens the insert dialog.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter
{
	final TopicMessagesPanel panel;

	TableMouseAdapter(TopicMessagesPanel owner)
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

		// Stops here when the click left nothing selected, so the insert dialog below is reached
		// only with a selection.
		if (panel.table.getSelectedRow() < 0) {
			return;
		}

		if ((evt.getModifiers() & 4) != 0) {
			panel.popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
		}

		if (evt.getClickCount() < 2) {
			TraceLogger.log("MyJPForTopic", "MouseAdapter:mouseClicked", "evt.getClickCount()=" + evt.getClickCount());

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
