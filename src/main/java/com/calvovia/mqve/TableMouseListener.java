/*
 * Handles clicks on the browse table itself. A clicked row is added to the current selection, and
 * a click below the last row clears the selection and ends handling. A right click opens the popup
 * menu at the click point. A single click refreshes the MQMD and named-property views from the
 * first selected row, and a double click opens the selected message.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter
{
	 private static final String CLASS_NAME = "MyJPForQ";

	 final BrowseQueueAction browseAction;

	 TableMouseListener(BrowseQueueAction owner) 
	 {
		browseAction = owner;
	 }
	 public void mouseClicked(MouseEvent me)
	 {
		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:table.addMouseListener:mouseClicked", "");
				
		int row = browseAction.frame.table.rowAtPoint(me.getPoint());
		if ((row >= 0) && (row < browseAction.frame.table.getRowCount()))
		{
			// This adds the clicked row to any rows already selected rather than replacing them.
			browseAction.frame.table.addRowSelectionInterval(row, row);
		}
		else
		{
			browseAction.frame.table.clearSelection();
		}
		int rowIndex = browseAction.frame.table.getSelectedRow();
	    if (rowIndex < 0)
	    	return;
		            
	    // The popup opens on the table, and handling continues into the single- or double-click
	    // branch below.
	    if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
	    {
	    	browseAction.frame.popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
	    }

		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:table.addMouseListener:mouseClicked", "me.getClickCount()=" + me.getClickCount());
		if (me.getClickCount() < 2)
		{
			// JTable returns selected indices in ascending order, so with several rows selected
			// the detail views show the lowest one, which is not always the clicked row.
			int[] selectedRows = browseAction.frame.table.getSelectedRows();
			if (selectedRows.length > 0)
			{
				if (browseAction.frame.mqmdModel != null)
				{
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
