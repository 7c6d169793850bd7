package com.calvovia.mq.update;

import static org.junit.Assert.assertEquals;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.Before;
import org.junit.Test;

/**
 * The context a queue is opened with in the Open Queue dialog is the one the MQMD edit puts
 * with: with set-all-context the edited user id reaches the queue.
 */
public class MqmdContextTest
{
	@Before
	public void emptyQueue() throws Exception
	{
		System.setProperty("Calvovia.Application.Name", "MQVE");
		QueueMessageJobsTest.drain("DEV.QUEUE.1");
	}

	@Test
	public void mqmdEditWithSetAllContextKeepsTheEditedUserId() throws Exception
	{
		QueueMessageJobsTest.put("DEV.QUEUE.1", "body");
		MQMessage browsed = QueueMessageJobsTest.browse("DEV.QUEUE.1").get(0);
		MQMessage edited = new MQMessage();
		new MessageDescriptor(browsed).applyTo(edited);
		edited.userId = "EDITOR";
		QueueAttributes queue = QueueMessageJobsTest.queue("DEV.QUEUE.1");
		// As OpenQueueAction stores the dialog's context choice.
		queue.setContextOption(MQConstants.MQPMO_SET_ALL_CONTEXT);
		MQMDUpdater updater = new MQMDUpdater(QueueMessageJobsTest.context(), getClass(), ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"), null);
		updater.updateMQMD(queue, new MessageDescriptor(browsed), new MessageDescriptor(edited), null);
		List<MQMessage> after = QueueMessageJobsTest.browse("DEV.QUEUE.1");
		assertEquals(1, after.size());
		assertEquals("EDITOR", after.get(0).userId.trim());
	}
}
