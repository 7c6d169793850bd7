/*
 * Runs topic jobs against queue manager QM1 through StandInQueue.context(): BackupTask writes
 * publications to a file, RestoreTopicTask publishes that file to dev/prices, MqImportTask
 * publishes the lines of a text file, SaveMessagesTask writes bodies to files and ViewMessagesTask
 * writes a PDF report. Each publishing test opens a managed non-durable subscription before its
 * job runs, so the publications arrive while it exists, and then reads them back in order.
 */
package com.calvovia.mq.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvovia.common.mq.tasks.importer.SaveMessagesTask;
import com.calvovia.common.mq.tasks.importer.ViewMessagesTask;
import com.calvovia.core.messages.tasks.topic.BackupTask;
import com.calvovia.mq.common.QueueConnection;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.update.StandInQueue;
import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 73 to 77 on received publications: report, save, back up, and restore a backup to the
 * topic, where a subscriber gets the messages again.
 */
public class TopicBackupRestoreTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * Two string messages with bodies price 1 and price 2, each marked by its number in byte 1 of
	 * the correlation id.
	 */
	private static ArrayList publications() throws Exception
	{
		ArrayList list = new ArrayList();
		String[] texts = { "price 1", "price 2" };
		for (int i = 0; i < texts.length; i++)
		{
			MQMessage message = new MQMessage();
			message.format = "MQSTR   ";
			message.correlationId = new byte[24];
			message.correlationId[1] = (byte) (i + 1);
			message.write(texts[i].getBytes());
			list.add(message);
		}
		return list;
	}

	private static QueueStatusEvent topic()
	{
		QueueStatusEvent topic = new QueueStatusEvent();
		topic.setTopicString("dev/prices");
		return topic;
	}

	private void backupAndRestore(String fileName) throws Exception
	{
		String file = new File(folder.getRoot(), fileName).getPath();
		// The first backup run, with false, starts the file and the second, with true, adds to it,
		// so the file holds four messages numbered 1, 2, 1, 2.
		new BackupTask(StandInQueue.context(), publications(), file, false, bundle, null).run();
		new BackupTask(StandInQueue.context(), publications(), file, true, bundle, null).run();

		MQQueueManager qmgr = new MQQueueManager("QM1", new Hashtable<String, Object>());
		MQTopic subscription = qmgr.accessTopic("dev/prices", null, CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION,
				CMQC.MQSO_CREATE + CMQC.MQSO_MANAGED + CMQC.MQSO_NON_DURABLE);
		RestoreTopicTask restore = new RestoreTopicTask(StandInQueue.context(), topic(), file, bundle, null, e -> { });
		restore.run();
		// i % 2 + 1 gives 1, 2, 1, 2, so both the body and the correlation byte have to follow the
		// written order across the two backup runs.
		for (int i = 0; i < 4; i++)
		{
			MQMessage received = new MQMessage();
			subscription.get(received, new MQGetMessageOptions());
			assertArrayEquals(("price " + (i % 2 + 1)).getBytes(), StandInQueue.body(received));
			assertEquals(i % 2 + 1, received.correlationId[1]);
		}
		subscription.close();
		qmgr.disconnect();
	}

	@Test
	public void aVeqBackupIsPublishedAgain() throws Exception
	{
		// The file extension is the only thing that differs between this test and the next, one
		// test for each file kind.
		backupAndRestore("topic.veq");
	}

	@Test
	public void anArchiveBackupIsPublishedAgain() throws Exception
	{
		backupAndRestore("topic.mqsdb");
	}

	@Test
	public void anImportedFileIsPublishedLineByLine() throws Exception
	{
		File lines = folder.newFile("prices.txt");
		Files.write(lines.toPath(), "price 1\nprice 2\n".getBytes());
		MQQueueManager qmgr = new MQQueueManager("QM1", new Hashtable<String, Object>());
		MQTopic subscription = qmgr.accessTopic("dev/prices", null, CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION,
				CMQC.MQSO_CREATE + CMQC.MQSO_MANAGED + CMQC.MQSO_NON_DURABLE);
		MQMessage template = new MQMessage();
		template.format = "MQSTR   ";
		// Line mode 'L' turns each of the two lines into one publication with the template's MQSTR
		// format and no line ending in the body.
		new MqImportTask(StandInQueue.context(), topic(), new MessageDescriptor(template), new byte[0], new File[] { lines },
				new DelimiterSettings('L', new byte[0], false), null, bundle, null, e -> { }).run();
		for (int i = 1; i <= 2; i++)
		{
			MQMessage received = new MQMessage();
			subscription.get(received, new MQGetMessageOptions());
			assertArrayEquals(("price " + i).getBytes(), StandInQueue.body(received));
			assertEquals("MQSTR   ", received.format);
		}
		subscription.close();
		qmgr.disconnect();
	}

	@Test
	public void selectedPublicationsAreSavedAndReported() throws Exception
	{
		File one = new File(folder.getRoot(), "all.txt");
		new SaveMessagesTask(StandInQueue.context(), topic(), publications(), one.getPath(), false, null, bundle, null).run();
		// With false the bodies go into one file back to back, with no separator between them.
		assertEquals("price 1price 2", new String(Files.readAllBytes(one.toPath())));
		// With true and a folder each message gets its own file, the second one named p_0002.txt
		// from the base name and its number.
		new SaveMessagesTask(StandInQueue.context(), topic(), publications(), "p.txt", true, folder.getRoot().getPath(), bundle, null).run();
		assertEquals("price 2", new String(Files.readAllBytes(new File(folder.getRoot(), "p_0002.txt").toPath())));

		File pdf = new File(folder.getRoot(), "t.pdf");
		new ViewMessagesTask(StandInQueue.context(), topic(), publications(), new QueueConnection(pdf.getPath(), 1), "Report", TopicBackupRestoreTest.class, bundle, null).run();
		// The report for two short messages fits on one page.
		assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
	}
}
