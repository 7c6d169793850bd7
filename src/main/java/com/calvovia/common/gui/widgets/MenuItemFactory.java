package com.calvovia.common.gui.widgets;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import com.calvovia.AppResources;

/**
 * Builds menu items: label, icon path under the program's resources (or null), listener,
 * action command, mnemonic key (0 for none), accelerator key pressed with the menu shortcut
 * modifier (0 for none) and whether the item starts enabled. createItem and create are the
 * same call; the forms without an icon path serve the insert-token menus.
 */
public final class MenuItemFactory 
{
	private MenuItemFactory() 
	{
	}

	public static JMenuItem createMenuItem(String label, String iconPath, ActionListener listener, String command, 
			int mnemonic, int accelerator, boolean enabled) 
	{
		JMenuItem item = new JMenuItem(label, icon(iconPath));
		item.setActionCommand(command);
		if (listener != null) 
		{
			item.addActionListener(listener);
		}
		if (mnemonic != 0) 
		{
			item.setMnemonic(mnemonic);
		}
		if (accelerator != 0) 
		{
			item.setAccelerator(KeyStroke.getKeyStroke(accelerator, 
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}
		item.setEnabled(enabled);
		return item;
	}

	public static JMenuItem createMenuItem(String label, ActionListener listener, String command, int mnemonic, 
			int accelerator, boolean enabled) 
	{
		return createMenuItem(label, null, listener, command, mnemonic, accelerator, enabled);
	}

	public static JMenuItem createItem(String label, String iconPath, ActionListener listener, String command, 
			int mnemonic, int accelerator, boolean enabled) 
	{
		return createMenuItem(label, iconPath, listener, command, mnemonic, accelerator, enabled);
	}

	public static JMenuItem create(String label, String iconPath, ActionListener listener, String command, 
			int mnemonic, int accelerator, boolean enabled) 
	{
		return createMenuItem(label, iconPath, listener, command, mnemonic, accelerator, enabled);
	}

	public static JMenuItem create(String label, ActionListener listener, String command, int mnemonic, 
			int accelerator, boolean enabled) 
	{
		return createMenuItem(label, null, listener, command, mnemonic, accelerator, enabled);
	}

	public static JMenuItem createTextItem(String label, ActionListener listener, String command, int mnemonic, 
			int accelerator, boolean enabled) 
	{
		return createMenuItem(label, null, listener, command, mnemonic, accelerator, enabled);
	}

	/** The icon at a resource path such as "images/16/help.gif", or null for no path or no such image. */
	static ImageIcon icon(String path) 
	{
		if (path == null) 
		{
			return null;
		}
		URL url = AppResources.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
