package com.calvovia.common.gui.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer with a set text alignment: built with true it aligns to the left,
 * with false to the right, and without an argument it keeps the default until
 * setHorizontalAlignment is called.
 */
public class AlignedCellRenderer extends DefaultTableCellRenderer 
{
	private static final long serialVersionUID = 1L;

	public AlignedCellRenderer() 
	{
	}

	public AlignedCellRenderer(boolean leftToRight) 
	{
		setHorizontalAlignment(leftToRight ? SwingConstants.LEFT : SwingConstants.RIGHT);
	}
}
