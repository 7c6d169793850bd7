/*
 * Stand-in for IBM MQ: reads an MQRFH2 header (documented binary layout) from message data.
 */
package com.ibm.mq.headers;

import com.ibm.mq.constants.CMQC;

import java.io.DataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An MQRFH2 header read at the cursor of the data; the cursor is left after the header
 * (stand-in for IBM MQ). Integers follow the message's encoding.
 */
public class MQRFH2
{
	private final int version;
	private final int strucLength;
	private final int encoding;
	private final int codedCharSetId;
	private final String format;
	private final int flags;
	private final int nameValueCCSID;
	private final List<String> folders = new ArrayList<>();

	public MQRFH2(DataInput message) throws MQDataException, IOException
	{
		byte[] strucId = new byte[4];
		message.readFully(strucId);
		if (!"RFH ".equals(new String(strucId, StandardCharsets.US_ASCII)))
		{
			throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_HEADER_ERROR, this);
		}
		version = message.readInt();
		strucLength = message.readInt();
		encoding = message.readInt();
		codedCharSetId = message.readInt();
		byte[] formatBytes = new byte[8];
		message.readFully(formatBytes);
		format = new String(formatBytes, StandardCharsets.US_ASCII);
		flags = message.readInt();
		nameValueCCSID = message.readInt();
		if (strucLength < 36)
		{
			throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_HEADER_ERROR, this);
		}
		int read = 36;
		while (read < strucLength)
		{
			int length = message.readInt();
			if (length < 0 || read + 4 + length > strucLength)
			{
				throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_HEADER_ERROR, this);
			}
			byte[] folder = new byte[length];
			message.readFully(folder);
			folders.add(new String(folder, nameValueCCSID == 1208 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1).trim());
			read += 4 + length;
		}
	}

	public int getVersion()
	{
		return version;
	}

	public int getStrucLength()
	{
		return strucLength;
	}

	public int getEncoding()
	{
		return encoding;
	}

	public int getCodedCharSetId()
	{
		return codedCharSetId;
	}

	/** Format of the data that follows the header. */
	public String getFormat()
	{
		return format;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getNameValueCCSID()
	{
		return nameValueCCSID;
	}

	/** The folders' XML strings, in order. */
	public String[] getFolderStrings()
	{
		return folders.toArray(new String[0]);
	}
}
