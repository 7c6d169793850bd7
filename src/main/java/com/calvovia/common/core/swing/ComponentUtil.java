package com.calvovia.common.core.swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Layout helpers for the preference panels: a section header (a title followed by a line
 * across the rest of the row) on a MigLayout panel, and a titled border.
 */
public final class ComponentUtil 
{
	private ComponentUtil() 
	{
	}

	public static void addSeparator(JPanel panel, String title) 
	{
		panel.add(new JLabel(title), "gapbottom 1, span, split 2, aligny center");
		panel.add(new JSeparator(), "gapleft rel, growx, wrap");
	}

	public static void addSectionHeader(JPanel panel, String title) 
	{
		addSeparator(panel, title);
	}

	public static void setTitledBorder(JPanel panel, String title) 
	{
		panel.setBorder(BorderFactory.createTitledBorder(" " + title + " "));
	}
}
