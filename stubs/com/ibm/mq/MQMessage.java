/*
 * Stand-in for IBM MQ: a message, its descriptor fields (MQMD), its body buffer with a read/write
 * cursor, and its properties.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An MQ message: the MQMD fields, the body with a cursor, and message properties (stand-in for IBM
 * MQ). Integers follow {@link #encoding}, strings follow {@link #characterSet}.
 */
public class MQMessage implements DataInput, DataOutput
{
	public int report = 0;
	public int messageType = CMQC.MQMT_DATAGRAM;
	public int expiry = CMQC.MQEI_UNLIMITED;
	public int feedback = CMQC.MQFB_NONE;
	public int encoding = CMQC.MQENC_NATIVE;
	public int characterSet = CMQC.MQCCSI_Q_MGR;
	public String format = CMQC.MQFMT_NONE;
	public int priority = CMQC.MQPRI_PRIORITY_AS_Q_DEF;
	public int persistence = CMQC.MQPER_PERSISTENCE_AS_Q_DEF;
	public byte[] messageId = new byte[24];
	public byte[] correlationId = new byte[24];
	public int backoutCount = 0;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public String userId = "";
	public byte[] accountingToken = new byte[32];
	public String applicationIdData = "";
	public int putApplicationType = 0;
	public String putApplicationName = "";
	public GregorianCalendar putDateTime = null;
	public String applicationOriginData = "";
	public byte[] groupId = new byte[24];
	public int messageSequenceNumber = 1;
	public int offset = 0;
	public int messageFlags = 0;
	public int originalLength = -1;

	private int version = 2;
	private byte[] buffer = new byte[0];
	private int length = 0;
	private int cursor = 0;
	private int totalLength = -1;
	private final Map<String, Object> properties = new LinkedHashMap<>();

	public MQMessage()
	{
	}

	// ---------------------------------------------------------------- descriptor and buffer

	public void setVersion(int version) throws MQException
	{
		if (version < 1 || version > 2)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTIONS_ERROR, this);
		}
		this.version = version;
	}

	public int getVersion()
	{
		return version;
	}

	/** Length of the body in the buffer. */
	public int getMessageLength() throws IOException
	{
		return length;
	}

	/** Bytes left to read after the cursor. */
	public int getDataLength() throws IOException
	{
		return length - cursor;
	}

	/** Length of the message on the queue; larger than the body when a get truncated it. */
	public int getTotalMessageLength()
	{
		return totalLength < 0 ? length : totalLength;
	}

	public int getDataOffset() throws IOException
	{
		return cursor;
	}

	public void setDataOffset(int offset) throws EOFException
	{
		seek(offset);
	}

	public void seek(int offset) throws EOFException
	{
		if (offset < 0 || offset > length)
		{
			throw new EOFException("offset " + offset + " outside message of " + length + " bytes");
		}
		cursor = offset;
	}

	/** Empties the body; the descriptor and properties stay. */
	public void clearMessage() throws IOException
	{
		buffer = new byte[0];
		length = 0;
		cursor = 0;
		totalLength = -1;
	}

	public void resizeBuffer(int size) throws IOException
	{
		if (size > buffer.length)
		{
			byte[] grown = new byte[size];
			System.arraycopy(buffer, 0, grown, 0, length);
			buffer = grown;
		}
	}

	// ---------------------------------------------------------------- properties

	public void setObjectProperty(String name, Object value) throws MQException
	{
		if (name == null || name.isEmpty())
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_PROPERTY_NAME_ERROR, this);
		}
		properties.put(name, value);
	}

	public void setStringProperty(String name, String value) throws MQException
	{
		setObjectProperty(name, value);
	}

	public void setIntProperty(String name, int value) throws MQException
	{
		setObjectProperty(name, Integer.valueOf(value));
	}

	public Object getObjectProperty(String name) throws MQException
	{
		if (!properties.containsKey(name))
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_PROPERTY_NOT_AVAILABLE, this);
		}
		return properties.get(name);
	}

	public String getStringProperty(String name) throws MQException
	{
		Object value = getObjectProperty(name);
		return value == null ? null : value.toString();
	}

	public int getIntProperty(String name) throws MQException
	{
		Object value = getObjectProperty(name);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public void deleteProperty(String name) throws MQException
	{
		if (properties.remove(name) == null)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_PROPERTY_NOT_AVAILABLE, this);
		}
	}

	/** Names of the properties matching the filter; "%" matches any run of characters. */
	public Enumeration<String> getPropertyNames(String filter) throws MQException
	{
		String regex = filter == null ? ".*" : Pattern.quote(filter).replace("%", "\\E.*\\Q");
		List<String> names = new ArrayList<>();
		for (String name : properties.keySet())
		{
			if (name.matches(regex))
			{
				names.add(name);
			}
		}
		return Collections.enumeration(names);
	}

	// ---------------------------------------------------------------- strings

	/** The Java charset for a coded character set id; 0 (the queue manager's) is UTF-8 here. */
	static Charset charsetFor(int ccsid)
	{
		switch (ccsid)
		{
			case 0:
			case 1208:
				return StandardCharsets.UTF_8;
			case 819:
				return StandardCharsets.ISO_8859_1;
			case 367:
				return StandardCharsets.US_ASCII;
			case 1200:
				return StandardCharsets.UTF_16BE;
			case 1252:
				return Charset.forName("windows-1252");
			default:
				try
				{
					return Charset.forName("Cp" + ccsid);
				}
				catch (RuntimeException e)
				{
					return StandardCharsets.UTF_8;
				}
		}
	}

	public void writeString(String str) throws IOException
	{
		write(str.getBytes(charsetFor(characterSet)));
	}

	public String readStringOfByteLength(int numberOfBytes) throws EOFException, IOException
	{
		byte[] bytes = new byte[numberOfBytes];
		readFully(bytes);
		return new String(bytes, charsetFor(characterSet));
	}

	public String readStringOfCharLength(int numberOfChars) throws EOFException, IOException
	{
		return readString(numberOfChars);
	}

	/** Reads the given number of characters in the message's character set. */
	public String readString(int numberOfChars) throws EOFException, IOException
	{
		String rest = new String(buffer, cursor, length - cursor, charsetFor(characterSet));
		if (rest.length() < numberOfChars)
		{
			throw new EOFException();
		}
		String result = rest.substring(0, numberOfChars);
		cursor += result.getBytes(charsetFor(characterSet)).length;
		return result;
	}

	// ---------------------------------------------------------------- DataOutput

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (cursor + len > buffer.length)
		{
			resizeBuffer(Math.max(cursor + len, buffer.length * 2));
		}
		System.arraycopy(b, off, buffer, cursor, len);
		cursor += len;
		length = Math.max(length, cursor);
		totalLength = -1;
	}

	private boolean reversed()
	{
		return (encoding & 0x0F) == CMQC.MQENC_INTEGER_REVERSED;
	}

	private void writeOrdered(long value, int size) throws IOException
	{
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
		{
			int shift = reversed() ? 8 * i : 8 * (size - 1 - i);
			b[i] = (byte) (value >>> shift);
		}
		write(b);
	}

	private long readOrdered(int size) throws IOException
	{
		byte[] b = new byte[size];
		readFully(b);
		long value = 0;
		for (int i = 0; i < size; i++)
		{
			int index = reversed() ? size - 1 - i : i;
			value = (value << 8) | (b[index] & 0xFF);
		}
		return value;
	}

	@Override
	public void writeBoolean(boolean v) throws IOException
	{
		write(v ? 1 : 0);
	}

	@Override
	public void writeByte(int v) throws IOException
	{
		write(v);
	}

	@Override
	public void writeShort(int v) throws IOException
	{
		writeOrdered(v, 2);
	}

	@Override
	public void writeChar(int v) throws IOException
	{
		writeOrdered(v, 2);
	}

	@Override
	public void writeInt(int v) throws IOException
	{
		writeOrdered(v, 4);
	}

	@Override
	public void writeLong(long v) throws IOException
	{
		writeOrdered(v, 8);
	}

	@Override
	public void writeFloat(float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeBytes(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
		{
			write(s.charAt(i));
		}
	}

	@Override
	public void writeChars(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
		{
			writeChar(s.charAt(i));
		}
	}

	@Override
	public void writeUTF(String s) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		write(bytes.toByteArray());
	}

	// ---------------------------------------------------------------- DataInput

	@Override
	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		if (cursor + len > length)
		{
			throw new EOFException();
		}
		System.arraycopy(buffer, cursor, b, off, len);
		cursor += len;
	}

	@Override
	public int skipBytes(int n) throws IOException
	{
		int skipped = Math.max(0, Math.min(n, length - cursor));
		cursor += skipped;
		return skipped;
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return readByte() != 0;
	}

	@Override
	public byte readByte() throws IOException
	{
		if (cursor >= length)
		{
			throw new EOFException();
		}
		return buffer[cursor++];
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
		return readByte() & 0xFF;
	}

	@Override
	public short readShort() throws IOException
	{
		return (short) readOrdered(2);
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		return (int) readOrdered(2) & 0xFFFF;
	}

	@Override
	public char readChar() throws IOException
	{
		return (char) readOrdered(2);
	}

	@Override
	public int readInt() throws IOException
	{
		return (int) readOrdered(4);
	}

	@Override
	public long readLong() throws IOException
	{
		return readOrdered(8);
	}

	@Override
	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Each byte becomes one char here, whatever characterSet says, and a lone carriage return is
	 * dropped rather than ending the line; IBM MQ's readLine converts from the message's character
	 * set first and also ends a line at a carriage return.
	 */
	@Override
	public String readLine() throws IOException
	{
		if (cursor >= length)
		{
			return null;
		}
		StringBuilder line = new StringBuilder();
		while (cursor < length)
		{
			int c = buffer[cursor++] & 0xFF;
			if (c == '\n')
			{
				break;
			}
			if (c != '\r')
			{
				line.append((char) c);
			}
		}
		return line.toString();
	}

	@Override
	public String readUTF() throws IOException
	{
		return DataInputStream.readUTF(this);
	}

	// ---------------------------------------------------------------- used by the stand-in queue manager

	/** The whole body. */
	byte[] body()
	{
		byte[] copy = new byte[length];
		System.arraycopy(buffer, 0, copy, 0, length);
		return copy;
	}

	/** Replaces the body with what a get returns, cursor at 0. */
	void setBody(byte[] body, int total)
	{
		buffer = body;
		length = body.length;
		cursor = 0;
		totalLength = total;
	}

	Map<String, Object> properties()
	{
		return properties;
	}

	/** Copies every descriptor field from another message. */
	void copyDescriptor(MQMessage from)
	{
		report = from.report;
		messageType = from.messageType;
		expiry = from.expiry;
		feedback = from.feedback;
		encoding = from.encoding;
		characterSet = from.characterSet;
		format = from.format;
		priority = from.priority;
		persistence = from.persistence;
		messageId = copy(from.messageId, 24);
		correlationId = copy(from.correlationId, 24);
		backoutCount = from.backoutCount;
		replyToQueueName = from.replyToQueueName;
		replyToQueueManagerName = from.replyToQueueManagerName;
		copyContext(from);
		groupId = copy(from.groupId, 24);
		messageSequenceNumber = from.messageSequenceNumber;
		offset = from.offset;
		messageFlags = from.messageFlags;
		originalLength = from.originalLength;
		version = from.version;
	}

	private static byte[] copy(byte[] id, int size)
	{
		return id == null ? new byte[size] : id.clone();
	}

	/** Copies the identity and origin context fields. */
	void copyContext(MQMessage from)
	{
		userId = from.userId;
		accountingToken = copy(from.accountingToken, 32);
		applicationIdData = from.applicationIdData;
		putApplicationType = from.putApplicationType;
		putApplicationName = from.putApplicationName;
		putDateTime = from.putDateTime == null ? null : (GregorianCalendar) from.putDateTime.clone();
		applicationOriginData = from.applicationOriginData;
	}
}
