/*
 * Writes messages with VeqFile and reads them back with MessageFileReader, checking the body and
 * the descriptor fields that the helper derives from one number. create starts a new file,
 * open(name, 0) adds after the records already there, and each reader entry point returns the
 * number of messages found. Text files and missing files make open throw IOException.
 */
package com.calvovia.mq.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calvovia.mq.handler.message.MessageHeader;
import com.ibm.mq.MQMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VeqFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * From correl the helper sets correlationId[0] to correl, messageId[23] to correl + 100,
	 * priority to correl, the reply queue to REPLY.Q plus correl and the put day to correl; for 3
	 * these are 3, 103, 3, REPLY.Q3 and the 3rd.
	 */
	static MQMessage message(String format, byte[] body, int correl) throws IOException
	{
		MQMessage message = new MQMessage();
		message.format = format;
		message.correlationId = new byte[24];
		message.correlationId[0] = (byte) correl;
		message.messageId = new byte[24];
		message.messageId[23] = (byte) (correl + 100);
		message.priority = correl;
		message.characterSet = 1208;
		message.replyToQueueName = "REPLY.Q" + correl;
		// The month argument of GregorianCalendar counts from 0, so 1 is February.
		message.putDateTime = new GregorianCalendar(2024, 1, correl, 10, 20, 30);
		message.write(body);
		return message;
	}

	private static void write(VeqFile file, String name, MQMessage message) throws IOException
	{
		// The message was just written, so its cursor sits at the end; seek(0) is needed before
		// readFully can take the body.
		message.seek(0);
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		file.writeMessage(name, body, new MessageHeader(message));
	}

	@Test
	public void writtenMessagesReadBackWithBodyAndDescriptor() throws IOException
	{
		String name = new File(folder.getRoot(), "q.veq").getPath();
		byte[] binary = { 0, 1, 2, (byte) 0xFF, 10, 13 };
		VeqFile veq = new VeqFile(bundle);
		veq.create(name);
		write(veq, name, message("MQSTR   ", "hello".getBytes("UTF-8"), 1));
		write(veq, name, message("MQHRF2  ", "RFH 2 body".getBytes("UTF-8"), 2));
		write(veq, name, message("        ", binary, 3));

		MessageFileReader reader = new MessageFileReader(bundle);
		assertEquals(3, reader.open(name));
		MQMessage third = reader.getMessage(2);
		byte[] body = new byte[third.getMessageLength()];
		third.readFully(body);
		assertArrayEquals(binary, body);
		assertEquals("        ", third.format);
		assertEquals(3, third.correlationId[0]);
		assertEquals(103, third.messageId[23]);
		assertEquals(3, third.priority);
		assertEquals("REPLY.Q3", third.replyToQueueName);
		// The times are compared as milliseconds, so only the instant has to match, not the
		// calendar object.
		assertEquals(new GregorianCalendar(2024, 1, 3, 10, 20, 30).getTimeInMillis(), third.putDateTime.getTimeInMillis());
		assertEquals("MQHRF2  ", reader.getMessage(1).format);
		reader.close();
	}

	@Test
	public void openAppendsAfterTheRecordsThereAreAndCreateStartsAgain() throws IOException
	{
		String name = new File(folder.getRoot(), "a.veq").getPath();
		VeqFile veq = new VeqFile(bundle);
		// open on a name with no file yet still lets the first write through; the second open adds
		// after that record, so the file holds two.
		veq.open(name, 0);
		write(veq, name, message("MQSTR   ", "one".getBytes(), 1));
		veq.open(name, 0);
		write(veq, name, message("MQSTR   ", "two".getBytes(), 2));
		assertEquals(2, new MessageFileReader(bundle).readFile(name));
		// create empties the file again, and load then finds no messages.
		veq.create(name);
		assertEquals(0, new MessageFileReader(bundle).load(name));
	}

	@Test
	public void aFileThatIsNoMessageFileIsRefused() throws IOException
	{
		File text = folder.newFile("plain.veq");
		try (FileOutputStream out = new FileOutputStream(text))
		{
			out.write("just text".getBytes());
		}
		try
		{
			new MessageFileReader(bundle).open(text.getPath());
			fail("a text file was read as messages");
		}
		catch (IOException expected)
		{
			// refused
		}
		try
		{
			new MessageFileReader(bundle).open(new File(folder.getRoot(), "missing.veq").getPath());
			fail("a missing file was read");
		}
		catch (IOException expected)
		{
			// refused
		}
	}
}
