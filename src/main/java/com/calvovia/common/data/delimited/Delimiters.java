package com.calvovia.common.data.delimited;

/**
 * The delimiter bytes offered in the edit preferences, by combo index. The CSV field list is comma,
 * tab, bar, semicolon, caret; the FIX field list starts with SOH; both record lists are newline,
 * comma, tab, bar, semicolon, caret.
 */
public class Delimiters
{
	public static final byte[] csvFieldDelimiters = { ',', '\t', '|', ';', '^' };
	public static final byte[] csvRecordSeparators = { '\n', ',', '\t', '|', ';', '^' };
	public static final byte[] fixFieldDelimiters = { 0x01, ',', '\t', '|', ';', '^' };
	public static final byte[] fixRecordSeparators = { '\n', ',', '\t', '|', ';', '^' };
}
