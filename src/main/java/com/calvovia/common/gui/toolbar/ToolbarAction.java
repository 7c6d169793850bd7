package com.calvovia.common.gui.toolbar;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import bibliothek.gui.dock.common.action.CButton;

/**
 * A toolbar button for the docking toolbar. It carries its own action command; a click sends
 * an action event with this button as the source to the listener, which reads the command
 * with getCommand (or getActionCommand).
 */
public class ToolbarAction extends CButton 
{
	private final String command;

	public ToolbarAction(String text, ImageIcon icon, String command, boolean enabled, ActionListener listener) 
	{
		super(text, icon);
		this.command = command;
		setTooltip(text);
		setEnabled(enabled);
		addActionListener(listener);
	}

	public String getCommand() 
	{
		return command;
	}

	public String getActionCommand() 
	{
		return command;
	}
}
