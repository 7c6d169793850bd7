package com.calvovia.common.gui.components;

import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner for whole numbers between a minimum and a maximum, with a text field the given
 * number of columns wide. Its value is an Integer. Alignment, editability and key listeners
 * apply to the text field.
 */
public class IntegerSpinner extends JSpinner 
{
	private static final long serialVersionUID = 1L;

	public IntegerSpinner(int minimum, int maximum, int columns) 
	{
		this(Integer.valueOf(minimum), minimum, maximum, columns);
	}

	public IntegerSpinner(Integer value, int minimum, int maximum, int columns) 
	{
		super(new SpinnerNumberModel(value.intValue(), minimum, maximum, 1));
		getField().setColumns(columns);
	}

	private JFormattedTextField getField() 
	{
		return ((JSpinner.DefaultEditor) getEditor()).getTextField();
	}

	public void setHorizontalAlignment(int alignment) 
	{
		getField().setHorizontalAlignment(alignment);
	}

	public void setEditable(boolean editable) 
	{
		getField().setEditable(editable);
	}

	@Override
	public synchronized void addKeyListener(KeyListener listener) 
	{
		getField().addKeyListener(listener);
	}
}
