/*
 * Holds the name and value text of each property of one message for a Swing table. setMessage
 * rebuilds the rows from the message's property enumeration, and the table then reads them through
 * the row, column and value getters. The column headers come from the resource bundle.
 */
package com.calvovia.mq.models;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The named-properties dock: one row per message property of the selected message, as name and
 * value. The main window's NamedPropsModel is this class.
 */
public class NamedPropertiesModel extends AbstractTableModel
{
	private final int columns;
	private final ResourceBundle bundle;
	/**
	 * Each entry is a {name, value} pair, and the value is String.valueOf of the property object,
	 * so a null value shows as "null".
	 */
	private final ArrayList<String[]> rows = new ArrayList<String[]>();

	public NamedPropertiesModel(int columns, ResourceBundle bundle)
	{
		this.columns = columns;
		this.bundle = bundle;
	}

	public void setMessage(MQMessage msg)
	{
		this.rows.clear();
		if (msg == null)
		{
			return;
		}
		try
		{
			Enumeration<String> names = msg.getPropertyNames("%");
			while (names.hasMoreElements())
			{
				String name = names.nextElement();
				Object value = msg.getObjectProperty(name);
				this.rows.add(new String[] { name, String.valueOf(value) });
			}
		}
		catch (MQException ex)
		{
			// A failed read leaves no rows rather than a partial list.
			this.rows.clear();
		}
	}

	public void clear()
	{
		this.rows.clear();
	}

	@Override
	public int getRowCount()
	{
		return this.rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return this.columns;
	}

	@Override
	public String getColumnName(int column)
	{
		return this.bundle.getString((column == 0) ? "dialog.field" : "dialog.value");
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Only columns 0 and 1 hold data, so any further column the caller asked for in the
		// constructor shows empty text.
		return (column < 2) ? this.rows.get(row)[column] : "";
	}
}
