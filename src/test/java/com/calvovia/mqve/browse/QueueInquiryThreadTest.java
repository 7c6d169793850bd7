/*
 * Runs a QueueInquiryThread against queue manager QMI, defined by a temporary properties file
 * named through the mq.standin.config system property, after one message is put on APP.STATUS. The
 * listener captures getInquiredQueue() on its first event and queues every action command. Two
 * "ActionDone" events within the time limits therefore show that two cycles ran at the status
 * refresh rate set to 1 in MaskPreferences. After terminate() and join the thread must be dead,
 * and the captured settings must show count 1 and depth 50, the value of the file's maxDepth line.
 */
package com.calvovia.mqve.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.settings.SessionSettings;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The status dock's polling thread: each cycle's attributes reach the listener through
 * getInquiredQueue(), a cycle follows at the status refresh rate, and terminate() ends the loop.
 */
public class QueueInquiryThreadTest
{
	@After
	public void restoreConfiguration()
	{
		// Cleared so that later tests in the same JVM do not read this test's configuration file.
		System.clearProperty("mq.standin.config");
	}

	@Test
	public void pollsQueueAttributesUntilTerminated() throws Exception
	{
		File config = File.createTempFile("mq-standin-inquiry", ".properties");
		config.deleteOnExit();
		// Declares one queue manager QMI with local queue APP.STATUS and a maximum depth of 50 for
		// it.
		Files.write(config.toPath(), "queueManagers=QMI\nQMI.local=APP.STATUS\nQMI.maxDepth.APP.STATUS=50\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("mq.standin.config", config.getPath());
		System.setProperty("Calvovia.Application.Name", "QueueInquiryThreadTest");

		MQQueueManager application = new MQQueueManager("QMI", new Hashtable<String, Object>());
		MQQueue output = application.accessQueue("APP.STATUS", CMQC.MQOO_OUTPUT, null, null, null);
		MQMessage message = new MQMessage();
		message.writeString("waiting");
		output.put(message, new MQPutMessageOptions());

		AppContext profile = new AppContext();
		profile.qmgrName = "QMI";
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName("APP.STATUS");
		BlockingQueue<String> events = new ArrayBlockingQueue<>(100);
		// One-element arrays let the lambda reach the thread and store a result, since a lambda
		// can only capture effectively final locals.
		QueueInquiryThread[] worker = new QueueInquiryThread[1];
		SessionSettings[] seen = new SessionSettings[1];
		worker[0] = new QueueInquiryThread(profile, queue, ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"), null, e -> {
			// Only the first event's settings are kept, so later cycles cannot replace what is
			// checked.
			if (seen[0] == null)
			{
				seen[0] = worker[0].getInquiredQueue();
			}
			events.add(e.getActionCommand());
		});
		// The cycles follow the main window's status refresh rate (the monitor rate stays at 60 s).
		MaskPreferences preferences = new MaskPreferences(MQVE.class);
		// The previous rate is restored in finally, so the changed value does not outlast the test
		// even when a poll assertion fails.
		int statusRate = preferences.getStatusRefreshRate();
		preferences.setStatusRefreshRate(1);
		try
		{
			worker[0].start();
			// The first poll allows 10 s for connecting and the first cycle; the second allows 5 s
			// for the next cycle, which at a rate of 1 should come well inside that.
			assertEquals("ActionDone", events.poll(10, TimeUnit.SECONDS));
			assertEquals("ActionDone", events.poll(5, TimeUnit.SECONDS));
		}
		finally
		{
			preferences.setStatusRefreshRate(statusRate);
		}
		// terminate() ends the loop and join waits up to 5 s; isAlive must then be false.
		worker[0].terminate();
		worker[0].join(5000);
		assertFalse(worker[0].isAlive());

		assertNotNull(seen[0]);
		assertEquals(1, seen[0].getCount());
		assertEquals(50, seen[0].getDepth());
		// The application connection is closed only after the worker has stopped.
		output.close();
		application.disconnect();
	}
}
