package com.calvovia.common.gui.buttons;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import com.calvovia.common.gui.widgets.ImageButton;

/**
 * A push button without an icon: label, listener, fixed size, initial enabled state and action
 * command.
 */
public class DefaultButton extends ImageButton 
{
	private static final long serialVersionUID = 1L;

	public DefaultButton(String label, ActionListener listener, Dimension size, boolean enabled, String command) 
	{
		super(label, listener, null, size, enabled, command);
	}
}
