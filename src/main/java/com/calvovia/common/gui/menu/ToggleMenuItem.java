package com.calvovia.common.gui.menu;

import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * A check box menu item: label, listener, action command, mnemonic and accelerator key
 * (0 for none), whether it starts enabled and whether it starts selected.
 */
public class ToggleMenuItem extends JCheckBoxMenuItem 
{
	private static final long serialVersionUID = 1L;

	public ToggleMenuItem(String label, ActionListener listener, String command, int mnemonic, int accelerator, 
			boolean enabled, boolean selected) 
	{
		super(label, selected);
		setActionCommand(command);
		addActionListener(listener);
		if (mnemonic != 0) 
		{
			setMnemonic(mnemonic);
		}
		if (accelerator != 0) 
		{
			setAccelerator(KeyStroke.getKeyStroke(accelerator, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}
		setEnabled(enabled);
	}
}
