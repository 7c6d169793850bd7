package com.calvovia.common.core.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A drop-down list of fixed texts, built with the item texts, the owning panel (whose
 * orientation it takes) and the index selected at first, optionally with a preferred size.
 */
public class SelectionComboBox extends JComboBox<String> 
{
	private static final long serialVersionUID = 1L;

	public SelectionComboBox(String[] items, Component owner, int selectedIndex) 
	{
		super(items);
		setComponentOrientation(owner.getComponentOrientation());
		setSelectedIndex(selectedIndex);
	}

	public SelectionComboBox(String[] items, Component owner, int selectedIndex, Dimension size) 
	{
		this(items, owner, selectedIndex);
		setPreferredSize(size);
	}
}
