package com.calvovia.common.gui.dialogs;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.calvovia.common.util.dialogs.ConfirmDialog;

/**
 * An input prompt shown as soon as it is built, without blocking the caller: a text field, or a
 * list to pick from when choices are given, preset with the initial value. The int is the
 * JOptionPane message type. When it closes the listener reads getResult (or getResponse,
 * getSelectedOption), 0 for OK, and the text with getInput (or getInputText, getText).
 */
public class DockLayoutState extends ConfirmDialog 
{
	private static final long serialVersionUID = 1L;

	public DockLayoutState(Component owner, String message, String title, int type, String[] choices, 
			String initialValue, ActionListener listener) 
	{
		super(owner, title, inputPane(message, type, choices, initialValue), listener);
	}

	private static JOptionPane inputPane(String message, int type, String[] choices, String initialValue) 
	{
		JOptionPane pane = new JOptionPane(message, type, JOptionPane.OK_CANCEL_OPTION);
		pane.setWantsInput(true);
		pane.setSelectionValues(choices);
		pane.setInitialSelectionValue(initialValue);
		return pane;
	}

	public int getResponse() 
	{
		return getResult();
	}

	public String getInput() 
	{
		Object value = pane.getInputValue();
		return value == JOptionPane.UNINITIALIZED_VALUE || value == null ? "" : value.toString();
	}

	public String getInputText() 
	{
		return getInput();
	}

	public String getText() 
	{
		return getInput();
	}
}
