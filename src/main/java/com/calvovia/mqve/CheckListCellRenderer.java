/*
 * List cell renderer that draws each CheckListItem as a checkbox. It reuses this one component for
 * every row, copying the list's enabled state, font and colors onto it each time.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckListCellRenderer extends JCheckBox implements ListCellRenderer 
{
	final MainTableFrame frame;

	CheckListCellRenderer( final MainTableFrame frame)
	{
		this.frame = frame;
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		TraceLogger.trace("MainTableFrame", "CheckListRenderer:getListCellRendererComponent", "");
		// Each value must be a CheckListItem. isSelected and cellHasFocus are ignored, so rows
		// show no selection highlight and only the check mark reflects state.
		CheckListItem checkItem = (CheckListItem) value;
		setEnabled(list.isEnabled());
		setSelected(checkItem.isSelected());
		setFont(list.getFont());
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		setText(value.toString());
		
		return this;
	}

}
