/*
 * Backs up a queue of three messages with the program's backup thread, drains the queue, restores
 * it from the file with the restore action, then drains it again and compares the messages pair by
 * pair. Each test writes into a fresh temporary folder. A rule lets one test inhibit gets on the
 * queue, to check that a backup run still returns.
 */
package com.calvovia.mq.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 47 and 48: back up a queue of three messages, clear it, restore the file; the same bodies,
 * formats and correlation ids come back, for both backup formats.
 */
public class QueueBackupRestoreTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rule that can block gets on a named queue through a properties file; the timed test uses it.
	 */
	@Rule
	public StandInQueue.GetInhibition inhibition = new StandInQueue.GetInhibition();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * The two round-trip tests differ only in the file name passed here, so each backup format
	 * goes through the same checks.
	 */
	private void roundTrip(String fileName) throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.2");
		queue.putThree();
		String file = new File(folder.getRoot(), fileName).getPath();

		// run() is called directly, so the backup finishes on the test thread before the drain
		// that follows.
		new QueueBackupThread(StandInQueue.context(), queue.attributes(), 3, file, true, bundle, null).run();
		// Three messages are still on the queue after the backup. Draining them keeps the
		// originals for comparison and empties the queue for the restore.
		List<MQMessage> original = queue.drain();
		assertEquals(3, original.size());

		final String[] done = new String[1];
		RestoreQueueAction restore = new RestoreQueueAction(StandInQueue.context(), queue.attributes(), file, bundle, null, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				done[0] = e.getActionCommand();
			}
		});
		// The message count is read from the file before run; the missing-file test shows -1 when
		// the file does not exist.
		assertEquals(3, restore.getMessageCount());
		restore.run();
		assertEquals("ActionRestoreQueueDone", done[0]);
		assertEquals(3, restore.getMQMessages().size());

		List<MQMessage> restored = queue.drain();
		assertEquals(3, restored.size());
		// The comparison is made index by index, so the restore must put the messages back in the
		// order they were drained.
		for (int i = 0; i < 3; i++)
		{
			assertArrayEquals(StandInQueue.body(original.get(i)), StandInQueue.body(restored.get(i)));
			assertEquals(original.get(i).format, restored.get(i).format);
			assertArrayEquals(original.get(i).correlationId, restored.get(i).correlationId);
		}
	}

	@Test
	public void veqBackupRestoresTheSameMessages() throws Exception
	{
		roundTrip("queue.VEQ");
	}

	@Test
	public void archiveBackupRestoresTheSameMessages() throws Exception
	{
		roundTrip("queue.mqsdb");
	}

	@Test
	public void aMissingBackupFileRestoresNothing() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.2");
		RestoreQueueAction restore = new RestoreQueueAction(StandInQueue.context(), queue.attributes(),
				new File(folder.getRoot(), "missing.veq").getPath(), bundle, null, null);
		assertEquals(-1, restore.getMessageCount());
	}

	/**
	 * The timeout fails the test if the backup keeps waiting while gets are inhibited.
	 */
	@Test(timeout = 10000)
	public void backupOfAllMessagesEndsWhenGetIsInhibited() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.2");
		inhibition.inhibitGet(folder.newFile("inhibit.properties"), queue.name);
		queue.putThree();
		new QueueBackupThread(StandInQueue.context(), queue.attributes(), 3, new File(folder.getRoot(), "held.veq").getPath(), true, bundle, null).run();
	}
}
