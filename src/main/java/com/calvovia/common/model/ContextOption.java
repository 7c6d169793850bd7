package com.calvovia.common.model;

/**
 * One entry of a message-context combo box: the label shown and the MQ option value it stands
 * for.
 */
public class ContextOption
{
	private final String label;
	private final int    value;

	public ContextOption(String label, int value)
	{
		this.label = label;
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public String toString()
	{
		return label;
	}
}
