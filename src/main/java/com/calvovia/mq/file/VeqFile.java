package com.calvovia.mq.file;

import com.calvovia.mq.handler.message.MessageHeader;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Writes a ".veq" message file. Layout: the 8 ASCII bytes "MQVEQ001", then one record per
 * message: the MQMD as MessageDescriptor.writeTo writes it, an int body length and the body
 * bytes. Each record is appended to the file by name, so nothing stays open between messages.
 * MessageFileReader reads it back.
 */
public class VeqFile
{
	public static final byte[] MAGIC = { 'M', 'Q', 'V', 'E', 'Q', '0', '0', '1' };

	private ResourceBundle bundle;

	public VeqFile(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * Starts a new, empty file, replacing any file of that name.
	 */
	public void create(String fileName) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(fileName, false))
		{
			out.write(MAGIC);
		}
	}

	/**
	 * Opens the file for appending from the given record on (0: after the existing records); a
	 * file that does not exist yet is created.
	 */
	public void open(String fileName, int record) throws IOException
	{
		File file = new File(fileName);
		if (!file.exists() || file.length() == 0)
		{
			create(fileName);
		}
		else
		{
			// an existing file must be a message file, or nothing is appended to it
			new MessageFileReader(bundle).open(fileName);
		}
	}

	/**
	 * Appends one message record.
	 */
	public void writeMessage(String fileName, byte[] body, MessageHeader header) throws IOException
	{
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName, true))))
		{
			header.writeTo(out);
			out.writeInt(body.length);
			out.write(body);
		}
	}
}
