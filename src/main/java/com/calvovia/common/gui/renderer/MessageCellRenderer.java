package com.calvovia.common.gui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the message table in the fixed-width font. A row whose marker is 1 (a message added
 * by this view) is shown in blue, one whose marker is -1 (a message changed or removed since it
 * was read) in gray. The row colour indexes are kept for the coloured subclass.
 */
public class MessageCellRenderer extends DefaultTableCellRenderer 
{
	private static final long serialVersionUID = 1L;

	private final Font font;
	private int[] rowMarkers;
	protected int[] rowColors;

	public MessageCellRenderer() 
	{
		this.font = null;
	}

	public MessageCellRenderer(String fontName, Integer fontSize) 
	{
		this.font = new Font(fontName, Font.PLAIN, fontSize.intValue());
	}

	public void setRowMarkers(int[] markers) 
	{
		this.rowMarkers = markers;
	}

	public void setRowColors(int[] colors) 
	{
		this.rowColors = colors;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
			int row, int column) 
	{
		// A colour set for a marked row would otherwise stay for the rows drawn after it.
		setForeground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (font != null) 
		{
			setFont(font);
		}
		int marker = (rowMarkers != null && row < rowMarkers.length) ? rowMarkers[row] : 0;
		if (!isSelected && marker == 1) 
		{
			setForeground(Color.BLUE);
		}
		else if (!isSelected && marker == -1) 
		{
			setForeground(Color.GRAY);
		}
		return this;
	}
}
