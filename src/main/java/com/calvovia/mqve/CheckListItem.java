/*
 * Holds one label and its checked state for a checkbox list. Items start unchecked, and toString
 * returns the label, which the renderer uses as the checkbox text.
 */
package com.calvovia.mqve;

// This represent the checkable item
class CheckListItem 
{
	private String text;
	private boolean selected;
	final MainTableFrame frame;

	public CheckListItem (final MainTableFrame frame, final String label) 
	{
		this.frame = frame;
		this.selected = false;
		this.text = label;   
	}
 
	public boolean isSelected() 
	{
		return selected;
	}
 
	public void setSelected(boolean newValue) 
	{
		selected = newValue;
	}
 
	public String getText() 
	{
		return text;
	}
 
	public String toString() 
	{
		return text;
	} 
}
