/*
 * Runs the update workers against queue manager QMW, which a temporary properties file describes.
 * put drives MQNewMessage_Q once per text and keeps each message it returns. browse looks a
 * message up by its message and correlation ids through GetOneMessageAction. The list test reads
 * depths from MqQueueListTask. The properties set in configure hold for the whole class, and only
 * the config path is cleared at the end.
 */
package com.calvovia.mq.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.queue.handler.update.MQNewMessage_Q;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.CMQC;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Messages put by the insert-message worker, browsed back by id and counted by the queue list's
 * PCF inquiry, on a queue manager of the IBM MQ stand-in.
 */
public class QueueWorkersTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	@BeforeClass
	public static void configure() throws Exception
	{
		// The file declares queue manager QMW with the local queues APP.ORDERS and APP.STOCK and
		// one model queue, and is removed when the JVM exits.
		File config = File.createTempFile("mq-standin-workers", ".properties");
		config.deleteOnExit();
		Files.write(config.toPath(), ("queueManagers=QMW\n"
				+ "QMW.local=APP.ORDERS,APP.STOCK\nQMW.model=SYSTEM.DEFAULT.MODEL.QUEUE\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("mq.standin.config", config.getPath());
		System.setProperty("Calvovia.Application.Name", "QueueWorkersTest");
	}

	@AfterClass
	public static void restoreConfiguration()
	{
		System.clearProperty("mq.standin.config");
	}

	private static AppContext profile()
	{
		AppContext profile = new AppContext();
		profile.qmgrName = "QMW";
		// All three platform fields take the same 'D' code.
		profile.platform = profile.platformCode = profile.qmgrType = 'D';
		return profile;
	}

	private static QueueAttributes queue(String name)
	{
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName(name);
		return queue;
	}

	/** Puts the texts with the insert-message worker and returns the messages as put. */
	private static List<MQMessage> put(String queueName, String... texts)
	{
		List<MQMessage> put = new ArrayList<>();
		for (String text : texts)
		{
			// A fresh worker per text, so element 0 of its message list is read as the message
			// just put.
			MQNewMessage_Q inserter = new MQNewMessage_Q(profile(), QueueWorkersTest.class, BUNDLE, null);
			assertTrue(inserter.insertMessage(queue(queueName), text));
			put.add((MQMessage) inserter.getMQMessages().get(0));
		}
		return put;
	}

	private static MQMessage browse(String queueName, MQMessage wanted)
	{
		// The lookup key is the pair of ids the put message carries, not its position on the
		// queue.
		MessageEntry identity = new MessageEntry(wanted.messageId, wanted.correlationId);
		GetOneMessageAction reader = new GetOneMessageAction(profile(), queue(queueName), identity, QueueWorkersTest.class, BUNDLE, (Frame) null);
		assertTrue(reader.getMessage());
		return (MQMessage) reader.getMQMessages().get(0);
	}

	private static String body(MQMessage message) throws Exception
	{
		// Reads getDataLength bytes from the current cursor, which is the part of the body not yet
		// read.
		return message.readStringOfByteLength(message.getDataLength());
	}

	@Test
	public void putMessagesAreBrowsedBackById() throws Exception
	{
		List<MQMessage> put = put("APP.ORDERS", "first order", "second order");
		assertEquals(2, put.size());

		// The second message is browsed before the first, so a match by position would not pass
		// here.
		MQMessage second = browse("APP.ORDERS", put.get(1));
		assertArrayEquals(put.get(1).messageId, second.messageId);
		assertEquals("second order", body(second));
		assertEquals(CMQC.MQFMT_STRING, second.format);

		MQMessage first = browse("APP.ORDERS", put.get(0));
		assertArrayEquals(put.get(0).messageId, first.messageId);
		assertEquals("first order", body(first));
	}

	@Test
	public void queueListShowsDepthFromTheInquiry() throws Exception
	{
		put("APP.STOCK", "one", "two", "three");
		// Mask APP.* with every queue type; the listener drops its events and run() works on this
		// thread.
		MqQueueListTask task = new MqQueueListTask(profile(), "APP.*", CMQC.MQQT_ALL, false, false, QueueWorkersTest.class, BUNDLE, null, e -> { });
		task.run();
		Object[][] rows = task.getListOfQueues();
		Object[] stockRow = null;
		for (Object[] row : rows)
		{
			if ("APP.STOCK".equals(row[0]))
			{
				stockRow = row;
			}
		}
		// Column 2 holds the depth, the three messages put above; the next two columns read 0.
		assertEquals(Integer.valueOf(3), stockRow[2]);
		assertEquals(Integer.valueOf(0), stockRow[3]);
		assertEquals(Integer.valueOf(0), stockRow[4]);
	}
}
