package com.calvovia.common.gui.widgets;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A push button with a label, an icon from the program's resources (or none for a null path),
 * a fixed size, an initial enabled state and an action command sent to the listener.
 */
public class ImageButton extends JButton 
{
	private static final long serialVersionUID = 1L;

	public ImageButton(String label, ActionListener listener, String iconPath, Dimension size, boolean enabled, 
			String command) 
	{
		super(label, MenuItemFactory.icon(iconPath));
		setActionCommand(command);
		addActionListener(listener);
		if (size != null) 
		{
			setPreferredSize(size);
			setMinimumSize(size);
			setMaximumSize(size);
		}
		setEnabled(enabled);
	}
}
