/*
 * Writes messages to an archive file in a temporary folder through ArchiveFile and reads them back
 * with ArchiveReader, checking body bytes, format, correlation id and expiry. ArchiveFile is used
 * in the order openForWrite, writeHeader, writeMessage, close, with loadExisting before
 * openForWrite when new records must follow the old ones. Missing files and files that are not
 * archives make open throw.
 */
package com.calvovia.mq.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calvovia.mq.handler.message.MessageHeader;
import com.ibm.mq.MQMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * Each message is marked by its number: byte 5 of the correlation id holds it and expiry is
	 * 100 times it, so message 3 reads back with 3 and 300.
	 */
	private static void add(ArchiveFile archive, String format, byte[] body, int correl) throws IOException
	{
		MQMessage message = new MQMessage();
		message.format = format;
		message.correlationId = new byte[24];
		message.correlationId[5] = (byte) correl;
		message.expiry = 100 * correl;
		message.write(body);
		archive.writeMessage(body, new MessageHeader(message));
	}

	private static byte[] body(MQMessage message) throws IOException
	{
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		return body;
	}

	@Test
	public void writtenMessagesReadBackInOrderWithBodyAndDescriptor() throws Exception
	{
		String name = new File(folder.getRoot(), "q.mqsdb").getPath();
		// The zero byte and 0x80 mean the body has to come back byte for byte, not as text.
		byte[] binary = { 0, (byte) 0x80, 1, 0 };
		ArchiveFile archive = new ArchiveFile(name, bundle, null);
		archive.openForWrite();
		archive.writeHeader();
		add(archive, "MQSTR   ", "text".getBytes(), 1);
		add(archive, "MQHRF2  ", "rfh2".getBytes(), 2);
		add(archive, "        ", binary, 3);
		archive.close();

		ArchiveReader reader = new ArchiveReader(name, bundle, null);
		reader.open();
		assertEquals(3, reader.getMessageCount());
		reader.close();
		// messages can still be fetched after close, as the put tools do
		MQMessage last = reader.getMessage(2);
		assertArrayEquals(binary, body(last));
		assertEquals(3, last.correlationId[5]);
		assertEquals(300, last.expiry);
		// readMessage(1) returns the second message, the one written with format MQHRF2.
		assertEquals("MQHRF2  ", reader.readMessage(1).format);
		assertArrayEquals("text".getBytes(), body(reader.getMessage(0)));
	}

	@Test
	public void loadExistingAppendsAndWithoutItTheFileIsReplaced() throws Exception
	{
		String name = new File(folder.getRoot(), "b.mqsdb").getPath();
		ArchiveFile first = new ArchiveFile(name, bundle, null);
		first.openForWrite();
		first.writeHeader();
		add(first, "MQSTR   ", "1".getBytes(), 1);
		first.close();

		ArchiveFile append = new ArchiveFile(name, bundle, null);
		// Loading the existing file first keeps its one record, so the new message is appended and
		// the reader counts two.
		append.loadExisting();
		append.openForWrite();
		append.writeHeader();
		add(append, "MQSTR   ", "2".getBytes(), 2);
		append.close();
		ArchiveReader reader = new ArchiveReader(name, bundle, null);
		reader.open();
		assertEquals(2, reader.getRecordCount());

		// Without loadExisting the same calls replace the file, and opening the reader again on
		// that name counts zero messages.
		ArchiveFile replace = new ArchiveFile(name, bundle, null);
		replace.openForWrite();
		replace.writeHeader();
		replace.close();
		reader.open();
		assertEquals(0, reader.getCount());
	}

	@Test
	public void missingOrForeignFilesAreRefused() throws Exception
	{
		try
		{
			// A name with no file behind it throws FileNotFoundException, a narrower case than the
			// IOException expected below for a file whose content is plain text.
			new ArchiveReader(new File(folder.getRoot(), "none.mqsdb").getPath(), bundle, null).open();
			fail("a missing archive was opened");
		}
		catch (FileNotFoundException expected)
		{
			// refused
		}
		File text = folder.newFile("text.mqsdb");
		try (FileOutputStream out = new FileOutputStream(text))
		{
			out.write("not a database at all, just some text".getBytes());
		}
		try
		{
			new ArchiveReader(text.getPath(), bundle, null).open();
			fail("a text file was opened as an archive");
		}
		catch (IOException expected)
		{
			// refused
		}
	}
}
