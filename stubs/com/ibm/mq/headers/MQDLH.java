/*
 * Stand-in for IBM MQ: reads an MQDLH dead-letter header (documented binary layout) from message
 * data.
 */
package com.ibm.mq.headers;

import com.ibm.mq.constants.CMQC;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A dead-letter header read at the cursor of the data; the cursor is left after its 172 bytes
 * (stand-in for IBM MQ). Integers follow the message's encoding.
 */
public class MQDLH
{
	private final int version;
	private final int reason;
	private final String destQName;
	private final String destQMgrName;
	private final int encoding;
	private final int codedCharSetId;
	private final String format;
	private final int putApplType;
	private final String putApplName;
	private final String putDate;
	private final String putTime;

	public MQDLH(DataInput message) throws MQDataException, IOException
	{
		if (!"DLH ".equals(read(message, 4)))
		{
			throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_HEADER_ERROR, this);
		}
		version = message.readInt();
		reason = message.readInt();
		destQName = read(message, 48);
		destQMgrName = read(message, 48);
		encoding = message.readInt();
		codedCharSetId = message.readInt();
		format = read(message, 8);
		putApplType = message.readInt();
		putApplName = read(message, 28);
		putDate = read(message, 8);
		putTime = read(message, 8);
	}

	private static String read(DataInput message, int length) throws IOException
	{
		byte[] bytes = new byte[length];
		message.readFully(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	public int getVersion()
	{
		return version;
	}

	public int getReason()
	{
		return reason;
	}

	public String getDestQName()
	{
		return destQName;
	}

	public String getDestQMgrName()
	{
		return destQMgrName;
	}

	public int getEncoding()
	{
		return encoding;
	}

	public int getCodedCharSetId()
	{
		return codedCharSetId;
	}

	public String getFormat()
	{
		return format;
	}

	public int getPutApplType()
	{
		return putApplType;
	}

	public String getPutApplName()
	{
		return putApplName;
	}

	public String getPutDate()
	{
		return putDate;
	}

	public String getPutTime()
	{
		return putTime;
	}
}
