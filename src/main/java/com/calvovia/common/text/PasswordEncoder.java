package com.calvovia.common.text;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The encoding of passwords kept in the profile store, the saved credentials and the old
 * profile file: Base64 of the UTF-8 bytes. It keeps the text out of plain sight; it is not
 * encryption.
 */
public final class PasswordEncoder
{
	private PasswordEncoder()
	{
	}

	public static String encode(String password)
	{
		return password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String stored)
	{
		return stored == null ? null : new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8);
	}
}
