package com.calvovia.util.common.delimiter;

/**
 * How an imported file is split into messages: mode 'F' sends each file as one message, 'L' each
 * line, and 'D' each part between delimiters (the delimiter bytes given here). With
 * includeDelimiter the delimiter is put back after every part.
 */
public class DelimiterSettings
{
	private char mode;
	private byte[] delimiter;
	private boolean includeDelimiter;

	public DelimiterSettings(char mode, byte[] delimiter, boolean includeDelimiter)
	{
		this.mode = mode;
		this.delimiter = delimiter;
		this.includeDelimiter = includeDelimiter;
	}

	public char getMode()
	{
		return mode;
	}

	public char getImportType()
	{
		return getMode();
	}

	public byte[] getDelimiter()
	{
		return delimiter;
	}

	public byte[] getDelimiterBytes()
	{
		return getDelimiter();
	}

	public boolean includeDelimiter()
	{
		return includeDelimiter;
	}

	public boolean isIncludeDelimiter()
	{
		return includeDelimiter();
	}
}
