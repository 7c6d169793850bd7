package com.calvovia.toolkit.gui.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import com.calvovia.common.gui.renderer.MessageCellRenderer;

/**
 * The message renderer for wildcard subscriptions: a row whose colour index is above 0 gets
 * that entry of a fixed set of light background colours, so rows from one topic share a colour.
 */
public class ColoredCellRenderer extends MessageCellRenderer 
{
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORS = { new Color(255, 255, 204), new Color(204, 255, 204), 
			new Color(204, 229, 255), new Color(255, 204, 229), new Color(229, 204, 255), new Color(255, 229, 204) };

	public ColoredCellRenderer() 
	{
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
			int row, int column) 
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int index = (rowColors != null && row < rowColors.length) ? rowColors[row] : 0;
		if (!isSelected) 
		{
			setBackground(index > 0 ? COLORS[(index - 1) % COLORS.length] : table.getBackground());
		}
		return this;
	}
}
