package com.calvovia.common.util.dialogs;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.calvovia.util.common.dialog.MessageDialog;

/**
 * A yes/no question shown as soon as it is built, without blocking the caller. The int is the
 * JOptionPane message type (it picks the icon). When the user answers or closes it, the listener
 * reads the answer with getResult (or getSelectedOption, getChoice): 0 is yes, 1 no, -1 closed.
 */
public class ConfirmDialog extends MessageDialog 
{
	private static final long serialVersionUID = 1L;

	public ConfirmDialog(Component owner, String message, String title, int type, ActionListener listener) 
	{
		super(owner, title, new JOptionPane(message, type, JOptionPane.YES_NO_OPTION), listener);
	}

	protected ConfirmDialog(Component owner, String title, JOptionPane optionPane, ActionListener listener) 
	{
		super(owner, title, optionPane, listener);
	}

	public int getResult() 
	{
		Object value = pane.getValue();
		return value instanceof Integer ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
	}

	public int getSelectedOption() 
	{
		return getResult();
	}

	public int getChoice() 
	{
		return getResult();
	}
}
