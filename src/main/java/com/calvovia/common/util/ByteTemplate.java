package com.calvovia.common.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer whose byte sequences can be found and replaced, used to fill ${...} tokens
 * into message data. Text is turned into bytes with the platform charset.
 */
public class ByteTemplate 
{
	private byte[] data;

	public ByteTemplate(byte[] data) 
	{
		this.data = data;
	}

	/** The position of the text's bytes in the buffer, or -1. */
	public int indexOf(String text) 
	{
		return indexOf(text.getBytes(), 0);
	}

	/** Replaces every occurrence of one byte sequence by another. */
	public void replace(byte[] target, byte[] replacement) 
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		int from = 0;
		int pos;
		while ((pos = indexOf(target, from)) != -1) 
		{
			out.write(data, from, pos - from);
			out.write(replacement, 0, replacement.length);
			from = pos + target.length;
		}
		out.write(data, from, data.length - from);
		data = out.toByteArray();
	}

	public byte[] toByteArray() 
	{
		return data;
	}

	private int indexOf(byte[] target, int from) 
	{
		if (target.length == 0) 
		{
			return -1;
		}
		outer: for (int i = from; i <= data.length - target.length; i++) 
		{
			for (int j = 0; j < target.length; j++) 
			{
				if (data[i + j] != target[j]) 
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
