package com.calvovia.mqve.frame.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.view.monitor.queue.reader.MQGetServer;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Get Server: Start runs the frame's MQGetServer worker, which takes every message off the
 * queue and counts each one in the frame.
 */
public class GetServerFrameTest 
{
	private static String savedConfig;

	/**
	 * Points the IBM MQ stand-in at the tools' own queue manager; restoreQueueManager puts back
	 * the configuration other tests use.
	 */
	@BeforeClass
	public static void useTestQueueManager() throws Exception 
	{
		savedConfig = System.getProperty("mq.standin.config");
		// Set by the start class before any frame is built.
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		System.setProperty("Calvovia.Application.Name", "MQVE");
		System.setProperty("mq.standin.config",
			new java.io.File(GetServerFrameTest.class.getResource("/com/calvovia/mqve/frame/tools-standin.properties").toURI()).getPath());
	}

	@AfterClass
	public static void restoreQueueManager() 
	{
		if (savedConfig == null) 
		{
			System.clearProperty("mq.standin.config");
		}
		else 
		{
			System.setProperty("mq.standin.config", savedConfig);
		}
	}

	/** The class rule of the other tool tests: useTestQueueManager before them, restoreQueueManager after. */
	public static ExternalResource toolsQueueManager() 
	{
		return new ExternalResource() 
		{
			protected void before() throws Throwable 
			{
				useTestQueueManager();
			}

			protected void after() 
			{
				restoreQueueManager();
			}
		};
	}

	/** The Get Server workers still running, this test's and those other tests left to end. */
	private static List<Thread> getServerWorkers() 
	{
		List<Thread> workers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) 
		{
			if (t instanceof MQGetServer) 
			{
				workers.add(t);
			}
		}
		return workers;
	}

	@Test
	public void startGetsEveryMessageOffTheQueue() throws Exception 
	{
		MQQueueManager qm = new MQQueueManager("QMT", new java.util.Hashtable());
		MQQueue q = qm.accessQueue("GET.Q", MQConstants.MQOO_OUTPUT | MQConstants.MQOO_INQUIRE, null, null, null);
		for (int i = 0; i < 5; i++) 
		{
			MQMessage m = new MQMessage();
			m.format = MQConstants.MQFMT_STRING;
			m.writeString("request " + i);
			q.put(m, new MQPutMessageOptions());
		}

		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName("GET.Q");
		GetServerFrame frame = new GetServerFrame(ctx, queue, 1, GetServerFrameTest.class);
		try 
		{
			frame.handleStart();
			long end = System.currentTimeMillis() + 10000;
			while (frame.messageCount < 5 && System.currentTimeMillis() < end) 
			{
				Thread.sleep(100);
			}
			frame.handleStop();
			assertEquals(5, frame.messageCount);
			assertEquals(0, q.getCurrentDepth());
		}
		finally 
		{
			frame.dismiss();
			q.close();
			qm.disconnect();
		}
	}

	@Test
	public void startRightAfterStopKeepsTheNewRunGettingWhenTheOldWorkerEnds() throws Exception 
	{
		MQQueueManager qm = new MQQueueManager("QMT", new java.util.Hashtable());
		MQQueue q = qm.accessQueue("GET.Q", MQConstants.MQOO_OUTPUT | MQConstants.MQOO_INQUIRE, null, null, null);
		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueAttributes queue = new QueueAttributes();
		queue.setQueueName("GET.Q");
		GetServerFrame frame = new GetServerFrame(ctx, queue, 2, GetServerFrameTest.class);
		try 
		{
			frame.handleStart();
			frame.handleStop();
			List<Thread> oldWorkers = getServerWorkers();
			frame.handleStart();
			// The old worker ends once its 2 s get wait runs out.
			for (Thread old : oldWorkers) 
			{
				old.join(5000);
			}
			for (int i = 0; i < 3; i++) 
			{
				MQMessage m = new MQMessage();
				m.format = MQConstants.MQFMT_STRING;
				m.writeString("request " + i);
				q.put(m, new MQPutMessageOptions());
			}
			long end = System.currentTimeMillis() + 5000;
			while (frame.messageCount < 3 && System.currentTimeMillis() < end) 
			{
				Thread.sleep(100);
			}
			assertEquals(3, frame.messageCount);
			assertTrue(frame.stopButton.isEnabled());
		}
		finally 
		{
			frame.handleStop();
			// No worker is left to take the messages of the next test.
			for (Thread worker : getServerWorkers()) 
			{
				worker.join(5000);
			}
			frame.dismiss();
			q.close();
			qm.disconnect();
		}
	}
}
