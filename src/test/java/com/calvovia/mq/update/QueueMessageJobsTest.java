/*
 * Runs each message operation of a queue view through the program's workers on two local queues,
 * which are drained before every test. The static helpers open the queue manager, access the
 * queue, put, browse or get, and then close and disconnect on each call, so tests share no
 * connection. The other test classes in this package also use them. Messages are picked for a
 * worker through entries built from the message and correlation ids that the put filled in on the
 * returned message.
 */
package com.calvovia.mq.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.ui.panel.header.RawDataPanel;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Before;
import org.junit.Test;

/**
 * The message operations of a queue view, run through the program's workers against the IBM MQ
 * stand-in: edit, edit MQMD, duplicate, forward, delete and clear.
 */
public class QueueMessageJobsTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	private static final String Q1 = "DEV.QUEUE.1";
	private static final String Q2 = "DEV.QUEUE.2";

	/**
	 * Connection context for queue manager QM1 with an empty host name.
	 */
	public static AppContext context()
	{
		AppContext context = new AppContext();
		context.qmgrName = "QM1";
		context.hostName = "";
		return context;
	}

	public static QueueAttributes queue(String name)
	{
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName(name);
		queue.setQueueType(MQConstants.MQQT_LOCAL);
		return queue;
	}

	public static MQMessage put(String queueName, String text) throws Exception
	{
		return put(queueName, MQConstants.MQFMT_STRING, text);
	}

	/**
	 * The returned message is the one that was put, so its ids can select it later through
	 * entry().
	 */
	static MQMessage put(String queueName, String format, String text) throws Exception
	{
		MQQueueManager qm = new MQQueueManager("QM1", new Hashtable());
		MQQueue q = qm.accessQueue(queueName, MQConstants.MQOO_OUTPUT, null, null, null);
		MQMessage message = new MQMessage();
		message.format = format;
		message.writeString(text);
		q.put(message, new MQPutMessageOptions());
		q.close();
		qm.disconnect();
		return message;
	}

	/** Browse every message on the queue, in order. */
	static List<MQMessage> browse(String queueName) throws Exception
	{
		MQQueueManager qm = new MQQueueManager("QM1", new Hashtable());
		MQQueue q = qm.accessQueue(queueName, MQConstants.MQOO_BROWSE, null, null, null);
		List<MQMessage> messages = new ArrayList<MQMessage>();
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options = MQConstants.MQGMO_BROWSE_NEXT;
		// The first MQException ends the loop. Normally that means there are no more messages, but
		// any other failure also ends the browse quietly.
		while (true)
		{
			MQMessage message = new MQMessage();
			try
			{
				q.get(message, gmo);
			}
			catch (MQException e)
			{
				break;
			}
			messages.add(message);
		}
		q.close();
		qm.disconnect();
		return messages;
	}

	public static List<String> texts(String queueName) throws Exception
	{
		List<String> texts = new ArrayList<String>();
		for (MQMessage message : browse(queueName))
		{
			// Rewinds before reading the full data length as a string.
			message.seek(0);
			texts.add(message.readStringOfByteLength(message.getDataLength()));
		}
		return texts;
	}

	public static void drain(String queueName) throws Exception
	{
		MQQueueManager qm = new MQQueueManager("QM1", new Hashtable());
		// Gets destructively until the first MQException, which is swallowed; close and disconnect
		// then run in every case.
		MQQueue q = qm.accessQueue(queueName, MQConstants.MQOO_INPUT_SHARED, null, null, null);
		try
		{
			while (true)
				q.get(new MQMessage(), new MQGetMessageOptions());
		}
		catch (MQException e)
		{
		}
		q.close();
		qm.disconnect();
	}

	static MessageEntry entry(MQMessage message)
	{
		return new MessageEntry(message.messageId, message.correlationId);
	}

	@Before
	public void emptyQueues() throws Exception
	{
		// The main class names the application; a local connection passes it as APPNAME.
		System.setProperty("Calvovia.Application.Name", "MQVE");
		drain(Q1);
		drain(Q2);
	}

	@Test
	public void editedTextReplacesTheMessageOnTheQueue() throws Exception
	{
		put(Q1, "first");
		MQMessage old = put(Q1, "old text");
		// Index 1 is "old text", which was put after "first".
		MQMessage browsed = browse(Q1).get(1);
		RawDataPanel panel = new RawDataPanel(false, getClass(), null, BUNDLE);
		panel.load(browsed, null);
		panel.getTextComponent().setText("new text");
		MQUpdateMessage updater = new MQUpdateMessage(context(), getClass(), BUNDLE, null);
		// The rebuilt message replaces the one selected by entry(old), and the next assertion
		// shows it keeps its place after "first".
		assertTrue(updater.updateMessage(queue(Q1), entry(old), panel.build(new MessageDescriptor(browsed), null)));
		assertEquals(Arrays.asList("first", "new text"), texts(Q1));
		assertEquals(1, updater.getMQMessages().size());
	}

	@Test
	public void mqmdEditPutsTheBodyBackWithTheNewPriorityAndCorrelId() throws Exception
	{
		put(Q1, "body");
		MQMessage browsed = browse(Q1).get(0);
		MQMessage edited = new MQMessage();
		// The browsed descriptor is copied before priority and correlation id are changed, with
		// the correlation id padded to 24 bytes.
		new MessageDescriptor(browsed).applyTo(edited);
		edited.priority = 7;
		edited.correlationId = Arrays.copyOf("CORREL".getBytes(), 24);
		MQMDUpdater updater = new MQMDUpdater(context(), getClass(), BUNDLE, null);
		assertTrue(updater.updateMQMD(queue(Q1), new MessageDescriptor(browsed), new MessageDescriptor(edited), null));
		List<MQMessage> after = browse(Q1);
		assertEquals(1, after.size());
		assertEquals(7, after.get(0).priority);
		assertArrayEquals(edited.correlationId, after.get(0).correlationId);
		assertEquals(Arrays.asList("body"), texts(Q1));
		// the view's row is replaced by the message as put
		assertEquals(7, ((MQMessage) updater.getMQMessages().get(0)).priority);
	}

	@Test
	public void duplicateAddsCopiesWithANewMsgIdWhenAsked() throws Exception
	{
		MQMessage original = put(Q1, "dup me");
		DuplicateMessagesTask task = new DuplicateMessagesTask(context(), queue(Q1), new MessageEntry[] {entry(original)}, BUNDLE, null);
		task.setNewMsgId(true);
		task.run();
		List<MQMessage> after = browse(Q1);
		assertEquals(Arrays.asList("dup me", "dup me"), texts(Q1));
		// Two different message ids show that setNewMsgId(true) took effect on the copy.
		assertNotEquals(Arrays.toString(after.get(0).messageId), Arrays.toString(after.get(1).messageId));
		assertEquals(1, task.getMQMessages().size());
	}

	@Test
	public void forwardMovesTheSelectedMessagesAndAnUnknownQueueIsRefused() throws Exception
	{
		MQMessage a = put(Q1, "a");
		put(Q1, "stays");
		MQMessage b = put(Q1, "b");
		// Moves only the selected entries "a" and "b" to Q2, so "stays" remains alone on Q1.
		new MessageForwarder(context(), queue(Q1), new MessageEntry[] {entry(a), entry(b)}, Q2, false, BUNDLE, null).run();
		assertEquals(Arrays.asList("stays"), texts(Q1));
		assertEquals(Arrays.asList("a", "b"), texts(Q2));
		assertTrue(new MQQueueChecker(context(), null, BUNDLE, null).doesOutputQueueExist(Q2));
		assertFalse(new MQQueueChecker(context(), null, BUNDLE, null).doesOutputQueueExist("NO.SUCH.QUEUE"));
	}

	@Test
	public void forwardToTheOriginalDestinationLeavesAMessageWithABadDeadLetterHeaderOnTheQueue() throws Exception
	{
		// The format claims a dead-letter header but the body does not hold a valid one;
		// forwarding with the true flag then leaves the message on Q1.
		MQMessage bad = put(Q1, MQConstants.MQFMT_DEAD_LETTER_HEADER, "not a dead-letter header");
		new MessageForwarder(context(), queue(Q1), new MessageEntry[] {entry(bad)}, true, BUNDLE, null).run();
		assertEquals(Arrays.asList("not a dead-letter header"), texts(Q1));
	}

	@Test
	public void forwardToTheOriginalDestinationWithoutRemovingTheHeaderPutsTheDataOnTheQueueItNames() throws Exception
	{
		// Each words() call gives four characters per integer, and the strings are padded with
		// %-Ns, so the header keeps its fixed field widths, with Q2 as the destination queue.
		String header = String.format("DLH %s%-48s%-48s%s%-8s%s%-28s%-8s%-8s", words(1, 1), Q2, "QM1", words(273, 819),
				"MQSTR", words(28), "app", "20260101", "12000000");
		MQMessage dead = put(Q1, MQConstants.MQFMT_DEAD_LETTER_HEADER, header + "data");
		new MessageForwarder(context(), queue(Q1), new MessageEntry[] {entry(dead)}, false, BUNDLE, null).run();
		// Q1 ends up empty and Q2 receives only "data", with the header gone.
		assertEquals(Arrays.asList(), texts(Q1));
		assertEquals(Arrays.asList("data"), texts(Q2));
	}

	/** Big-endian four-byte integers as characters below 128. */
	private static String words(int... values)
	{
		StringBuilder sb = new StringBuilder();
		for (int value : values)
		{
			// Each value becomes four characters, high byte first. For example, 273 = 0x111 gives
			// 0, 0, 1, 17.
			sb.append((char) (value >>> 24)).append((char) ((value >>> 16) & 0xFF)).append((char) ((value >>> 8) & 0xFF)).append((char) (value & 0xFF));
		}
		return sb.toString();
	}

	@Test
	public void deleteRemovesOnlyTheSelectedMessages() throws Exception
	{
		put(Q1, "keep");
		MQMessage gone = put(Q1, "gone");
		// Only the message selected by its entry is removed; "keep" stays.
		new DeleteMessagesTask(context(), queue(Q1), new MessageEntry[] {entry(gone)}, BUNDLE, null).run();
		assertEquals(Arrays.asList("keep"), texts(Q1));
	}

	@Test
	public void clearEmptiesTheQueue() throws Exception
	{
		put(Q1, "1");
		put(Q1, "2");
		// Clears the queue with a count of 2; getStatus must report true, and a browse must then
		// find nothing.
		ClearQueueAction clear = new ClearQueueAction(context(), queue(Q1), 2, getClass(), BUNDLE, null);
		clear.run();
		assertTrue(clear.getStatus());
		assertEquals(0, browse(Q1).size());
	}
}
