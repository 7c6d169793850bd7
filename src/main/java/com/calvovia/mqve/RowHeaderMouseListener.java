/*
 * Handles clicks on the row-number column beside the browse table. The click's y position is
 * looked up on the table, which works because BrowseQueueAction gives header cells the table's row
 * height. A right click opens the popup menu at the click point. A single click makes the header's
 * selected row the only selected table row and shows the first selected message in the MQMD and
 * named-property views. A double click opens the selected message.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowHeaderMouseListener extends MouseAdapter
{
	 private static final String CLASS_NAME = "MyJPForQ";

	 final BrowseQueueAction browseAction;

	 RowHeaderMouseListener(BrowseQueueAction owner) 
	 {
		browseAction = owner;
	 }
	 public void mouseClicked(MouseEvent me)
	 {
		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:rowHeader.addMouseListener:actionPerformed", "");
				
		int row = browseAction.frame.table.rowAtPoint(me.getPoint());
		// A click below the last row clears the table selection, so the handler returns at the
		// next check.
		if ((row >= 0) && (row < browseAction.frame.table.getRowCount()))
		{
			browseAction.frame.table.addRowSelectionInterval(row, row);
		}
		else
		{
			browseAction.frame.table.clearSelection();
		}
		int rowIndex = browseAction.frame.table.getSelectedRow();
	    if (rowIndex < 0)
	    	return;
		            
	    // The popup opens on the row header list, and handling continues into the single- or
	    // double-click branch below.
	    if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
	    {
	    	browseAction.frame.popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
	    }

		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:rowHeader.addMouseListener:actionPerformed", "me.getClickCount()=" + me.getClickCount());
		if (me.getClickCount() < 2)
		{
			int selRow = browseAction.frame.rowHeader.getSelectedIndex();
			// With toggle and extend both false, this replaces the table selection with the
			// header's selected row in column 0.
			browseAction.frame.table.changeSelection(selRow, 0, false, false);
			
			int[] selectedRows = browseAction.frame.table.getSelectedRows();
			if (selectedRows.length > 0)
			{
				if (browseAction.frame.mqmdModel != null)
				{
					// Either detail model may be null, and each non-null one is refreshed with the
					// message of the lowest selected row.
					browseAction.frame.mqmdModel.setMessage(browseAction.frame.tableModel.getMessage(selectedRows[0]), 
							                       browseAction.frame.appContext.ccsid);
					browseAction.frame.mqmdModel.fireTableDataChanged();
				}
				if (browseAction.frame.namedPropModel != null)
				{
					browseAction.frame.namedPropModel.setMessage(browseAction.frame.tableModel.getMessage(selectedRows[0]));
					browseAction.frame.namedPropModel.fireTableDataChanged();					
				}
			}
		}
		else
		{
			browseAction.frame.showSelectedMessage();
		}
	 }
}
