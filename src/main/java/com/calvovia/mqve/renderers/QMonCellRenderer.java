/*
 * Renders cells centred with alternating row stripes. In column 1 it colours a depth against the
 * maximum in column 6 of the same row: 85 percent or more is white on red, 70 or more black on
 * yellow. String values in columns 4 and 5 become a new centred check box, unticked for
 * "Inhibited" and ticked for any other text.
 */
package com.calvovia.mqve.renderers;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class QMonCellRenderer extends DefaultTableCellRenderer
{
	private final String rendererName = "QMonRenderRedGreen";
    private static final Color stripeBackground = new Color(247, 247, 247);

    public QMonCellRenderer()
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

			// Even rows (0, 2, ...) get the light stripe, odd rows the table background.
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
		
		if (aColumn == 1) // queue depth
		{
			if (aValue instanceof Integer)
			{
				int depth = ((Integer)aValue).intValue();
				
				// get Current Max Depth
				Object obj = aTable.getValueAt(aRow, 6);
				if (obj instanceof Integer)
				{
					int max = ((Integer)obj).intValue();
					if (max > 0)
					{
						// Integer division truncates: depth 17 of max 20 gives 85, red; 69 of 100
						// gives 69, no highlight; a max of zero or less skips this.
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
		else if (aColumn == 4 || aColumn == 5) // Get/Put inhibited
		{
			if (aValue instanceof String)
			{
				String sValue = (String)aValue;
				JCheckBox checkBox = new JCheckBox();
				if ("Inhibited".equals(sValue))
				{
					checkBox.setSelected(false);
				}
				else
				{
					checkBox.setSelected(true);
				}
				// A selected check box takes the table's selection background.
				if (aIsSelected)
				{
					checkBox.setBackground(aTable.getSelectionBackground());
				}
				else
				{
					if ((aRow & 1) == 1) 
					{
						checkBox.setBackground(aTable.getBackground());
					} 
					else 
					{
						checkBox.setBackground(stripeBackground);
					}
				}
				checkBox.setHorizontalAlignment(SwingConstants.CENTER);
				return checkBox;
			}
		}
		
		return this;
	}	
}
