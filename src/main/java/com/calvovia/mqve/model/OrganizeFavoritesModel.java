/*
 * Table model over column names and rows supplied by the caller, stored as given without copying.
 * Rows can be swapped up or down or removed by building a shorter array. The table cannot edit
 * cells, but setValueAt still writes into the row arrays.
 */
package com.calvovia.mqve.model;

import com.calvovia.common.gui.util.TraceLogger;

import javax.swing.table.AbstractTableModel;

public class OrganizeFavoritesModel extends AbstractTableModel
{
	private final String className = "OrganizeFavoritesModel";

	private String[]	columnNames	= new String[0];
	private Object[][]	rows		= new Object[0][0];

	public OrganizeFavoritesModel(String[] columns, Object[][] data)
	{
		columnNames = columns;
		rows = data;
		TraceLogger.trace(className, "<init>", "");
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column)
	{
		// The class is taken from the first row, so this needs at least one row.
		return rows[0][column].getClass();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public int getRowCount()
	{
		return rows.length;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return rows[row][column];
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		rows[row][column] = value;
	}

	@Override
	public boolean isCellEditable(int row, int column)
    {
		return false;
	}

	/**
	 * Swaps the row with the one above it; row 0 is left in place.
	 */
	public void moveUp(int row)
    {
		TraceLogger.trace(className, "moveUp", "");
		if (row >= 1)
        {
			Object[] temp = rows[row - 1];
			rows[row-1] = rows[row];
			rows[row] = temp;
		}
	}

	public void moveDown(int row)
    {
		TraceLogger.trace(className, "moveDown", "");
		// Swaps the row with the one below it; the last row is left in place.
		if (row < getRowCount() - 1)
        {
			Object[] temp = rows[row+1];
			rows[row+1] = rows[row];
			rows[row] = temp;
		}
	}

	public void removeRow(int rowToRemove)
    {
		TraceLogger.trace(className, "removeRow", "");

		// Builds an array one row shorter and copies every other row in order, so removing index 1
		// from A, B, C leaves A, C.
		Object[][] newRows =
		new Object[rows.length - 1][columnNames.length];
		int newRow = 0;

		for (int row = 0; row < rows.length; row++)
        {
			if (row != rowToRemove)
            {
				newRows[newRow++] = rows[row];
			}
		}

		rows = newRows;
	}
}
