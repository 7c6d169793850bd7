/*
 * Subscribes to two topics on QM1 before each test, runs one publishing job, and then drains both
 * subscriptions to see which topic got which messages and in which order. TopicPublisher inserts a
 * string or a list, DuplicateMessagesTask republishes to the given topic, ForwardMessagesTask
 * publishes to another topic string, and MqImportTask splits a file at a delimiter. The
 * application-name property is set for each test and its earlier value put back afterwards.
 */
package com.calvovia.mq.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.MQConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The publishing jobs of a topic view, run through the program's workers against the IBM MQ
 * stand-in: publish, republish, forward to another topic and paste.
 */
public class TopicJobsTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	private MQQueueManager qm;
	private MQTopic here;
	private MQTopic other;
	private String savedName;

	static AppContext context()
	{
		AppContext context = new AppContext();
		context.qmgrName = "QM1";
		context.hostName = "";
		return context;
	}

	static QueueStatusEvent topic(String topicString)
	{
		QueueStatusEvent event = new QueueStatusEvent();
		event.setTopicString(topicString);
		return event;
	}

	private MQTopic subscribe(String topicString) throws MQException
	{
		// The flags create a managed, non-durable subscription, so it holds only publications made
		// after it opens and goes away when closed.
		return qm.accessTopic(topicString, null, MQConstants.MQTOPIC_OPEN_AS_SUBSCRIPTION,
				MQConstants.MQSO_CREATE | MQConstants.MQSO_MANAGED | MQConstants.MQSO_NON_DURABLE | MQConstants.MQSO_FAIL_IF_QUIESCING);
	}

	/** The publications the subscription holds, oldest first. */
	private static List<String> received(MQTopic subscription) throws Exception
	{
		List<String> texts = new ArrayList<String>();
		// The loop ends on the first get that throws; with default options the get does not wait,
		// so an empty subscription returns the texts read so far, possibly none.
		while (true)
		{
			MQMessage message = new MQMessage();
			try
			{
				subscription.get(message, new MQGetMessageOptions());
			}
			catch (MQException e)
			{
				return texts;
			}
			// Reading from the start for getDataLength bytes takes the whole body as one string.
			message.seek(0);
			texts.add(message.readStringOfByteLength(message.getDataLength()));
		}
	}

	private static MQMessage text(String s) throws Exception
	{
		MQMessage message = new MQMessage();
		message.format = MQConstants.MQFMT_STRING;
		message.writeString(s);
		return message;
	}

	@Before
	public void subscribe() throws Exception
	{
		// The main class names the application; a local connection passes it as APPNAME.
		savedName = System.setProperty("Calvovia.Application.Name", "MQVE");
		qm = new MQQueueManager("QM1", new Hashtable());
		// Both subscriptions open before any test publishes, since they hold nothing published
		// earlier.
		here = subscribe("dev/h8/here");
		other = subscribe("dev/h8/other");
	}

	@After
	public void close() throws Exception
	{
		here.close();
		other.close();
		qm.disconnect();
		if (savedName == null) System.clearProperty("Calvovia.Application.Name"); else System.setProperty("Calvovia.Application.Name", savedName);
	}

	@Test
	public void publishNewAndPastedMessagesToTheTopic() throws Exception
	{
		TopicPublisher publisher = new TopicPublisher(context(), getClass(), BUNDLE, null);
		assertTrue(publisher.insertString(topic("dev/h8/here"), "one"));
		assertTrue(publisher.insertList(topic("dev/h8/here"), new ArrayList(Arrays.asList(text("two"), text("three")))));
		assertEquals(Arrays.asList("one", "two", "three"), received(here));
		// other gets nothing, so the publisher sent only to dev/h8/here.
		assertEquals(0, received(other).size());
	}

	@Test
	public void republishAndForwardSendTheSelectedMessagesAgain() throws Exception
	{
		ArrayList selected = new ArrayList(Arrays.asList(text("a"), text("b")));
		new DuplicateMessagesTask(context(), topic("dev/h8/here"), selected, getClass(), BUNDLE, null).run();
		assertEquals(Arrays.asList("a", "b"), received(here));
		new ForwardMessagesTask(context(), "dev/h8/other", selected, getClass(), BUNDLE, null).run();
		assertEquals(Arrays.asList("a", "b"), received(other));
		// The forward reached only other; here was already drained by the republish check and
		// stays empty.
		assertEquals(0, received(here).size());
	}

	@Test
	public void aDelimitedFileIsPublishedPartByPartWhenDelimitersOverlap() throws Exception
	{
		File file = File.createTempFile("import", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "a---b".getBytes());
		new MqImportTask(context(), topic("dev/h8/here"), new MessageDescriptor(text("")), new byte[0], new File[] { file },
				new DelimiterSettings('D', "--".getBytes(), false), null, BUNDLE, null, e -> { }).run();
		// In "a---b" with delimiter "--" the first match takes offsets 1 and 2, giving "a"; the
		// search goes on after it, and the rest "-b" holds no second delimiter, so it becomes the
		// last part.
		assertEquals(Arrays.asList("a", "-b"), received(here));
	}
}
