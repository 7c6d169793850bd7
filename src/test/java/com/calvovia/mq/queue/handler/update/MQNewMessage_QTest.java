/*
 * Puts two texts and one copied message onto an emptied queue through the program's inserter, then
 * browses the queue to check that they arrive in put order. Two separate inserters are used so
 * that the pasting one's message count and the texting one's kept message list can each be checked
 * on their own.
 */
package com.calvovia.mq.queue.handler.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.mq.update.QueueMessageJobsTest;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Before;
import org.junit.Test;

/**
 * Insert and paste in a queue view, through the program's inserter against the IBM MQ stand-in.
 */
public class MQNewMessage_QTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	private static final String Q3 = "DEV.QUEUE.3";

	@Before
	public void emptyQueue() throws Exception
	{
		// The application name is set before any connection is made, and the queue is then drained
		// so that messages left by earlier tests cannot shift the expected order.
		System.setProperty("Calvovia.Application.Name", "MQVE");
		QueueMessageJobsTest.drain(Q3);
	}

	@Test
	public void insertedTextsAndPastedMessagesArePutInOrder() throws Exception
	{
		MQNewMessage_Q inserter = new MQNewMessage_Q(QueueMessageJobsTest.context(), getClass(), BUNDLE, null);
		assertTrue(inserter.insertMessage(QueueMessageJobsTest.queue(Q3), "first"));
		assertTrue(inserter.insertMessage(QueueMessageJobsTest.queue(Q3), "second"));
		MQMessage copied = new MQMessage();
		copied.format = MQConstants.MQFMT_STRING;
		copied.writeString("pasted");
		MQNewMessage_Q paster = new MQNewMessage_Q(QueueMessageJobsTest.context(), getClass(), BUNDLE, null);
		// The list overload pastes existing messages; with one message in the list, getMsgCount
		// must report 1.
		assertTrue(paster.insertMessage(QueueMessageJobsTest.queue(Q3), new ArrayList(Arrays.asList(copied))));
		assertEquals(1, paster.getMsgCount());
		assertEquals(Arrays.asList("first", "second", "pasted"), QueueMessageJobsTest.texts(Q3));
		// The text inserter keeps one message per insertMessage call, so two calls give two
		// messages.
		assertEquals(2, inserter.getMQMessages().size());
	}
}
