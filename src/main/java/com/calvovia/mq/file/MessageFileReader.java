package com.calvovia.mq.file;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.ibm.mq.MQMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Reads a ".veq" message file (layout in VeqFile) and hands out its records as ready MQMessages,
 * MQMD and body, by index. The whole file is read on open, so the records can be read again and
 * again (rewind, nextBlock) until close.
 */
public class MessageFileReader
{
	private ResourceBundle bundle;
	private ArrayList<MessageDescriptor> descriptors = new ArrayList<MessageDescriptor>();
	private ArrayList<byte[]> bodies = new ArrayList<byte[]>();

	public MessageFileReader(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * Reads the file and returns the number of messages in it. A file that does not start with
	 * the message-file mark is refused.
	 */
	public int open(String fileName) throws IOException
	{
		descriptors.clear();
		bodies.clear();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName))))
		{
			byte[] magic = new byte[VeqFile.MAGIC.length];
			try
			{
				in.readFully(magic);
			}
			catch (EOFException eofex)
			{
				magic = null;
			}
			if (!Arrays.equals(magic, VeqFile.MAGIC))
			{
				throw new IOException(fileName + ": " + bundle.getString("dialog.itmustendwithveqormqsdb"));
			}
			while (in.available() > 0)
			{
				descriptors.add(MessageDescriptor.readFrom(in));
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				bodies.add(body);
			}
		}
		return descriptors.size();
	}

	public int readFile(String fileName) throws IOException
	{
		return open(fileName);
	}

	public int load(String fileName) throws IOException
	{
		return open(fileName);
	}

	/**
	 * A new message holding record index: its MQMD and its body, read position at 0.
	 */
	public MQMessage getMessage(int index) throws IOException
	{
		MQMessage message = new MQMessage();
		descriptors.get(index).applyTo(message);
		message.write(bodies.get(index));
		message.seek(0);
		return message;
	}

	public MQMessage readMessage(int index) throws IOException
	{
		return getMessage(index);
	}

	/**
	 * Back to the first record, for another pass.
	 */
	public void rewind() throws IOException
	{
		// the records stay in memory until close
	}

	/**
	 * Ends a pass; the next pass reads the records again from the first one.
	 */
	public void nextBlock() throws IOException
	{
		rewind();
	}

	public void close() throws IOException
	{
		descriptors.clear();
		bodies.clear();
	}
}
