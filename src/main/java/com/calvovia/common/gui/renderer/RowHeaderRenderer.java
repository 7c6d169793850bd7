package com.calvovia.common.gui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Renders the row numbers beside a table in the style of the table's column header. The
 * numbers and their order ('A' counting up, 'D' counting down, as passed here) come from the
 * list model.
 */
public class RowHeaderRenderer extends JLabel implements ListCellRenderer 
{
	private static final long serialVersionUID = 1L;

	public RowHeaderRenderer(JTable table, char order) 
	{
		JTableHeader header = table.getTableHeader();
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(CENTER);
		setForeground(header.getForeground());
		setBackground(header.getBackground());
		setFont(header.getFont());
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, 
			boolean cellHasFocus) 
	{
		setText(value == null ? "" : value.toString());
		return this;
	}
}
