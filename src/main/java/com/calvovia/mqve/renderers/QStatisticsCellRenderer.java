/*
 * Renders cells centred with alternating row stripes and colours the depth in column 3 against the
 * maximum in column 4 of the same row: 85 percent or more is white on red, 70 or more black on
 * yellow.
 */
package com.calvovia.mqve.renderers;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class QStatisticsCellRenderer extends DefaultTableCellRenderer
{
	private final String rendererName = "QStatisticsRenderRedGreen";
    private static final Color stripeBackground = new Color(247, 247, 247);

    public QStatisticsCellRenderer()
	{	
		super();
		TraceLogger.trace(rendererName,"<init>", "");
		
	    setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable aTable, Object aValue,
			boolean aIsSelected,	boolean aHasFocus, int aRow,	int aColumn) 
	{
		super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus,
				aRow, aColumn);
		
		/**
		 * We need to give this unselected row back its proper background color.
		 */
		if (!aIsSelected) 
		{
			setForeground(aTable.getForeground());

			// Even rows get the light stripe, odd rows the table background; selected rows keep
			// the colours the superclass set.
			if ((aRow & 1) == 1) 
			{
				setBackground(aTable.getBackground());
			} 
			else 
			{
				setBackground(stripeBackground);
			}
		}
		
		if (aValue == null)
		{
			return this;
		}
		
		if (aColumn == 3) // queue depth
		{
			if (aValue instanceof Integer)
			{
				int depth = ((Integer)aValue).intValue();
				
				// get Current Max Depth
				Object obj = aTable.getValueAt(aRow, 4);
				if (obj instanceof Integer)
				{
					int max = ((Integer)obj).intValue();
					if (max > 0)
					{
						// Truncating division: depth 35 of max 50 gives 70, yellow; 84 of 100
						// stays yellow; a max of zero or less skips highlighting.
						int percent = ((depth * 100) / max);
						
						if (percent >= 85)
						{
							// set white on red
							setForeground(Color.white);
							setBackground(Color.red);						
						}
						else if (percent >= 70)
						{
							// set black on yellow
							setForeground(Color.black);
							setBackground(Color.yellow);						
						}						
					}
				}
			}
		}
		
		return this;
	}	
}
