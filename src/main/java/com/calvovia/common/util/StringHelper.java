package com.calvovia.common.util;

/**
 * Plain text replacement: every occurrence of the target is replaced, no patterns.
 */
public final class StringHelper 
{
	private StringHelper() 
	{
	}

	public static String replace(String text, String target, String replacement) 
	{
		return text.replace(target, replacement);
	}
}
