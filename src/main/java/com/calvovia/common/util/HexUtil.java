package com.calvovia.common.util;

/**
 * String and byte helpers: hex text of bytes (two upper-case digits each), a value from an MQSC
 * reply (KEYWORD(value)), safe file names, fixed-width padding, plain text replacement and
 * wrapping of long labels.
 */
public final class HexUtil 
{
	private HexUtil() 
	{
	}

	public static String toHex(byte b) 
	{
		return String.format("%02X", b & 0xFF);
	}

	public static String toHex(byte[] bytes) 
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) 
		{
			sb.append(toHex(b));
		}
		return sb.toString();
	}

	public static String toHexString(byte[] bytes) 
	{
		return toHex(bytes);
	}

	/**
	 * The text between the brackets after a keyword in an MQSC reply, such as "QLOCAL" for
	 * "TYPE" in "QUEUE(A) TYPE(QLOCAL)". The keyword must start a word, so TYPE does not match
	 * DEFTYPE. Returns "" when the keyword is absent.
	 */
	public static String extractValue(String keyword, String reply) 
	{
		int from = 0;
		while (true) 
		{
			int pos = reply.indexOf(keyword + "(", from);
			if (pos == -1) 
			{
				return "";
			}
			if (pos == 0 || !Character.isLetterOrDigit(reply.charAt(pos - 1))) 
			{
				int start = pos + keyword.length() + 1;
				int end = reply.indexOf(')', start);
				return end == -1 ? reply.substring(start) : reply.substring(start, end);
			}
			from = pos + 1;
		}
	}

	/** An object name made safe as a file name: any character but letters, digits, '.', '_' and '-' becomes %XX. */
	public static String toFileName(String name) 
	{
		StringBuilder sb = new StringBuilder(name.length());
		for (char c : name.toCharArray()) 
		{
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '_' 
					|| c == '-') 
			{
				sb.append(c);
			}
			else 
			{
				sb.append('%').append(String.format("%02X", (int) c));
			}
		}
		return sb.toString();
	}

	public static String encodeFileName(String name) 
	{
		return toFileName(name);
	}

	public static String escape(String name) 
	{
		return toFileName(name);
	}

	/** The text cut or filled on the right with the fill character to exactly the given length. */
	public static String pad(String text, String fill, int length) 
	{
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < length) 
		{
			sb.append(fill);
		}
		return sb.substring(0, length);
	}

	public static String padRight(String text, String fill, int length) 
	{
		return pad(text, fill, length);
	}

	public static String replace(String text, String target, String replacement) 
	{
		return text.replace(target, replacement);
	}

	/** The text as HTML broken at spaces into lines of at most about the given number of characters. */
	public static String wrap(String text, int width) 
	{
		StringBuilder sb = new StringBuilder("<html>");
		int lineLength = 0;
		for (String word : text.split(" ")) 
		{
			if (lineLength > 0 && lineLength + 1 + word.length() > width) 
			{
				sb.append("<br>");
				lineLength = 0;
			}
			else if (lineLength > 0) 
			{
				sb.append(' ');
				lineLength++;
			}
			sb.append(word);
			lineLength += word.length();
		}
		return sb.append("</html>").toString();
	}

	public static String wrapText(String text, int width) 
	{
		return wrap(text, width);
	}
}
