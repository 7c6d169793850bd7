package com.calvovia.util.io;

import java.nio.charset.Charset;

/**
 * Encodes text bytes for CICS and IMS: the bytes, read in the platform charset, are written in
 * EBCDIC (code page 037). encode and convert are the same call.
 */
public final class ByteCodec 
{
	private static final Charset EBCDIC = Charset.forName("IBM037");

	private ByteCodec() 
	{
	}

	public static byte[] encode(byte[] data) 
	{
		return new String(data).getBytes(EBCDIC);
	}

	public static byte[] convert(byte[] data) 
	{
		return encode(data);
	}
}
