/*
 * Exercises the Put Server path without pressing Start. The test builds two MQPutServer threads by
 * hand, each putting 10 messages made from the same text, and waits for both to end. It then reads
 * PUT.Q back to confirm three things: the frame counted 20 puts, the frame ended up stopped, and
 * the loop counter token was replaced by 1 to 10. The class rule from GetServerFrameTest points
 * the queue manager configuration at the tools' properties before the test and restores it
 * afterwards.
 */
package com.calvovia.mqve.frame.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.monitor.queue.MQPutServer;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Put Server: two MQPutServer writers, built as startPuts builds them, put the screen text with
 * its ${LoopCounter} token; each put is counted by the frame and the last writer reports the end.
 */
public class PutServerFrameTest 
{
	@ClassRule
	public static final ExternalResource toolsQueueManager = GetServerFrameTest.toolsQueueManager();

	@Test
	public void twoWritersPutTwentyCountedMessagesWithLoopCounters() throws Exception 
	{
		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName("PUT.Q");
		PutServerFrame frame = new PutServerFrame(ctx, queue, 1, PutServerFrameTest.class);
		try 
		{
			// Cleared before the writers start, so the later assertTrue(frame.stopped) shows that
			// a writer set it back, not that it began true.
			frame.stopped = false;
			byte[] text = "order ${LoopCounter}".getBytes();
			MQPutServer[] writers = new MQPutServer[2];
			for (int i = 0; i < writers.length; i++) 
			{
				// Only the writer with the highest index gets true in the end flag. Both writers
				// share frame.messages and report each put to frame.
				writers[i] = new MQPutServer(ctx, queue, text, null, 0, 10, i == writers.length - 1, i, frame.messages, frame);
				writers[i].start();
			}
			for (MQPutServer writer : writers) 
			{
				// Each join waits at most 10 s, so a writer that hangs makes the counts below fail
				// instead of blocking the test forever.
				writer.join(10000);
			}
			// Two writers of 10 messages each give 20.
			assertEquals(20, frame.messageCount);
			assertTrue(frame.stopped);

			MQQueueManager qm = new MQQueueManager("QMT", new Hashtable());
			// Opened for shared input so the 20 messages can be got and their bodies read back.
			MQQueue q = qm.accessQueue("PUT.Q", MQConstants.MQOO_INPUT_SHARED | MQConstants.MQOO_INQUIRE, null, null, null);
			assertEquals(20, q.getCurrentDepth());
			Set<String> bodies = new HashSet<String>();
			for (int i = 0; i < 20; i++) 
			{
				MQMessage m = new MQMessage();
				q.get(m, new MQGetMessageOptions());
				// Bodies go into a set because both writers produce the same ten texts. The 20
				// messages therefore collapse to 10 distinct entries, "order 1" to "order 10".
				bodies.add(m.readStringOfByteLength(m.getMessageLength()));
			}
			q.close();
			qm.disconnect();
			// Each of the counter values 1 to 10 must appear at least once among the bodies.
			for (int i = 1; i <= 10; i++) 
			{
				assertTrue(bodies.contains("order " + i));
			}
		}
		finally 
		{
			// Runs even when an assertion fails, so the frame does not outlive the test.
			frame.dismiss();
		}
	}
}
