/*
 * Carries the MQMD fields of one message between an MQMessage and a byte stream. The message
 * constructor and applyTo copy the fields to and from a message, while writeTo and readFrom pass
 * the same fields through a stream in one fixed order that must be kept identical on both sides.
 * Nulls do not survive the stream: writeText and writeBytes turn a null string into "" and a null
 * array into a zero-length one, and readFrom returns those empty values rather than null.
 */
package com.calvovia.mq.core.message;

import com.ibm.mq.MQMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The MQMD of a message as a value: built empty (the defaults of a new MQMessage) or copied from a
 * message, read field by field, and written back to a message with applyTo.
 * <p>
 * The backup files store it with writeTo and read it with readFrom, always in this order
 * (DataOutput, big-endian): int version, report, messageType, expiry, feedback, encoding,
 * characterSet; UTF format; int priority, persistence; bytes messageId, correlationId; int
 * backoutCount; UTF replyToQueueName, replyToQueueManagerName, userId; bytes accountingToken; UTF
 * applicationIdData; int putApplicationType; UTF putApplicationName; long putDateTime (epoch ms,
 * -1 when none); UTF applicationOriginData; bytes groupId; int messageSequenceNumber, offset,
 * messageFlags, originalLength. "bytes" is an int length followed by that many bytes.
 */
public class MessageDescriptor
{
	/**
	 * The message constructor does not copy version and applyTo does not set it, so it stays 2
	 * except in an instance built by readFrom, which takes the stored value.
	 */
	private int version = 2;
	private int report;
	private int messageType;
	private int expiry;
	private int feedback;
	private int encoding;
	private int characterSet;
	private String format;
	private int priority;
	private int persistence;
	private byte[] messageId;
	private byte[] correlationId;
	private int backoutCount;
	private String replyToQueueName;
	private String replyToQueueManagerName;
	private String userId;
	private byte[] accountingToken;
	private String applicationIdData;
	private int putApplicationType;
	private String putApplicationName;
	/**
	 * May be null; writeTo then stores -1 in its place, and readFrom turns -1 back into null.
	 */
	private GregorianCalendar putDateTime;
	private String applicationOriginData;
	private byte[] groupId;
	private int messageSequenceNumber;
	private int offset;
	private int messageFlags;
	private int originalLength;

	public MessageDescriptor()
	{
		this(new MQMessage());
	}

	/**
	 * Assigns the message's byte arrays and calendar by reference without cloning them, so a later
	 * change to one of those objects shows through both this descriptor and the message.
	 */
	public MessageDescriptor(MQMessage message)
	{
		report = message.report;
		messageType = message.messageType;
		expiry = message.expiry;
		feedback = message.feedback;
		encoding = message.encoding;
		characterSet = message.characterSet;
		format = message.format;
		priority = message.priority;
		persistence = message.persistence;
		messageId = message.messageId;
		correlationId = message.correlationId;
		backoutCount = message.backoutCount;
		replyToQueueName = message.replyToQueueName;
		replyToQueueManagerName = message.replyToQueueManagerName;
		userId = message.userId;
		accountingToken = message.accountingToken;
		applicationIdData = message.applicationIdData;
		putApplicationType = message.putApplicationType;
		putApplicationName = message.putApplicationName;
		putDateTime = message.putDateTime;
		applicationOriginData = message.applicationOriginData;
		groupId = message.groupId;
		messageSequenceNumber = message.messageSequenceNumber;
		offset = message.offset;
		messageFlags = message.messageFlags;
		originalLength = message.originalLength;
	}

	/**
	 * Copies every field into the message's MQMD.
	 */
	public void applyTo(MQMessage message)
	{
		// Sets every field except version; the arrays and calendar are handed over by reference,
		// so messages built from the same descriptor share them.
		message.report = report;
		message.messageType = messageType;
		message.expiry = expiry;
		message.feedback = feedback;
		message.encoding = encoding;
		message.characterSet = characterSet;
		message.format = format;
		message.priority = priority;
		message.persistence = persistence;
		message.messageId = messageId;
		message.correlationId = correlationId;
		message.backoutCount = backoutCount;
		message.replyToQueueName = replyToQueueName;
		message.replyToQueueManagerName = replyToQueueManagerName;
		message.userId = userId;
		message.accountingToken = accountingToken;
		message.applicationIdData = applicationIdData;
		message.putApplicationType = putApplicationType;
		message.putApplicationName = putApplicationName;
		message.putDateTime = putDateTime;
		message.applicationOriginData = applicationOriginData;
		message.groupId = groupId;
		message.messageSequenceNumber = messageSequenceNumber;
		message.offset = offset;
		message.messageFlags = messageFlags;
		message.originalLength = originalLength;
	}

	/**
	 * Writes the fields in the file layout given in the class comment.
	 */
	public void writeTo(DataOutput out) throws IOException
	{
		// The sequence of calls here and in readFrom must match exactly; inserting, removing or
		// reordering one field on only one side shifts every later read, and archives already
		// written would no longer read back correctly.
		out.writeInt(version);
		out.writeInt(report);
		out.writeInt(messageType);
		out.writeInt(expiry);
		out.writeInt(feedback);
		out.writeInt(encoding);
		out.writeInt(characterSet);
		writeText(out, format);
		out.writeInt(priority);
		out.writeInt(persistence);
		writeBytes(out, messageId);
		writeBytes(out, correlationId);
		out.writeInt(backoutCount);
		writeText(out, replyToQueueName);
		writeText(out, replyToQueueManagerName);
		writeText(out, userId);
		writeBytes(out, accountingToken);
		writeText(out, applicationIdData);
		out.writeInt(putApplicationType);
		writeText(out, putApplicationName);
		// Stored as epoch milliseconds, so the instant survives but the calendar's time zone does
		// not.
		out.writeLong(putDateTime == null ? -1 : putDateTime.getTimeInMillis());
		writeText(out, applicationOriginData);
		writeBytes(out, groupId);
		out.writeInt(messageSequenceNumber);
		out.writeInt(offset);
		out.writeInt(messageFlags);
		out.writeInt(originalLength);
	}

	/**
	 * Reads a descriptor written by writeTo.
	 */
	public static MessageDescriptor readFrom(DataInput in) throws IOException
	{
		// Starts from the defaults of a fresh MQMessage; every field, version included, is then
		// overwritten from the stream, so those defaults do not reach the result.
		MessageDescriptor md = new MessageDescriptor();
		md.version = in.readInt();
		md.report = in.readInt();
		md.messageType = in.readInt();
		md.expiry = in.readInt();
		md.feedback = in.readInt();
		md.encoding = in.readInt();
		md.characterSet = in.readInt();
		md.format = in.readUTF();
		md.priority = in.readInt();
		md.persistence = in.readInt();
		md.messageId = readBytes(in);
		md.correlationId = readBytes(in);
		md.backoutCount = in.readInt();
		md.replyToQueueName = in.readUTF();
		md.replyToQueueManagerName = in.readUTF();
		md.userId = in.readUTF();
		md.accountingToken = readBytes(in);
		md.applicationIdData = in.readUTF();
		md.putApplicationType = in.readInt();
		md.putApplicationName = in.readUTF();
		// Read before the calendar is built because -1 means that no put time was stored.
		long millis = in.readLong();
		md.putDateTime = null;
		if (millis != -1)
		{
			// The rebuilt calendar always uses GMT, whatever zone the original had, but it holds
			// the same instant.
			md.putDateTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			md.putDateTime.setTimeInMillis(millis);
		}
		md.applicationOriginData = in.readUTF();
		md.groupId = readBytes(in);
		md.messageSequenceNumber = in.readInt();
		md.offset = in.readInt();
		md.messageFlags = in.readInt();
		md.originalLength = in.readInt();
		return md;
	}

	private static void writeText(DataOutput out, String text) throws IOException
	{
		// writeUTF stores a two-byte length followed by modified UTF-8, so a null or empty text
		// takes two bytes, and a text whose encoding is longer than 65535 bytes throws
		// UTFDataFormatException.
		out.writeUTF(text == null ? "" : text);
	}

	/**
	 * Writes an int length and then the bytes, so a 24-byte messageId takes 4 + 24 = 28 bytes and
	 * a null or empty array takes only the 4-byte length of 0.
	 */
	private static void writeBytes(DataOutput out, byte[] bytes) throws IOException
	{
		if (bytes == null)
		{
			bytes = new byte[0];
		}
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static byte[] readBytes(DataInput in) throws IOException
	{
		// The length is trusted as read: a negative value throws NegativeArraySizeException, and
		// if the stream ends before that many bytes arrive, readFully throws EOFException.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	/**
	 * Each getter returns the stored reference as it is, so a caller that changes a returned array
	 * or calendar also changes this descriptor and any message it is applied to later.
	 */
	public int getVersion() { return version; }
	public int getReport() { return report; }
	public int getMessageType() { return messageType; }
	public int getExpiry() { return expiry; }
	public int getFeedback() { return feedback; }
	public int getEncoding() { return encoding; }
	public int getCharacterSet() { return characterSet; }
	public String getFormat() { return format; }
	public int getPriority() { return priority; }
	public int getPersistence() { return persistence; }
	public byte[] getMessageId() { return messageId; }
	public byte[] getCorrelationId() { return correlationId; }
	public int getBackoutCount() { return backoutCount; }
	public String getReplyToQueueName() { return replyToQueueName; }
	public String getReplyToQueueManagerName() { return replyToQueueManagerName; }
	public String getUserId() { return userId; }
	public byte[] getAccountingToken() { return accountingToken; }
	public String getApplicationIdData() { return applicationIdData; }
	public int getPutApplicationType() { return putApplicationType; }
	public String getPutApplicationName() { return putApplicationName; }
	public GregorianCalendar getPutDateTime() { return putDateTime; }
	public String getApplicationOriginData() { return applicationOriginData; }
	public byte[] getGroupId() { return groupId; }
	public int getMessageSequenceNumber() { return messageSequenceNumber; }
	public int getOffset() { return offset; }
	public int getMessageFlags() { return messageFlags; }
	public int getOriginalLength() { return originalLength; }
}
