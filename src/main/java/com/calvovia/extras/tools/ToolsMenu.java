package com.calvovia.extras.tools;

import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * Fills the general Tools menu of the main window and of every tool frame. The code names no
 * general tool, so the menu gets no items; ToolsActions accepts no command to match.
 * createMenu, addItems and addToolItems are the same call.
 */
public class ToolsMenu
{
	public ToolsMenu()
	{
	}

	public void createMenu(JMenu menu, ActionListener listener)
	{
	}

	public void addItems(JMenu menu, ActionListener listener)
	{
		createMenu(menu, listener);
	}

	public void addToolItems(JMenu menu, ActionListener listener)
	{
		createMenu(menu, listener);
	}
}
