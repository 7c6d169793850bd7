/*
 * Drives one full ping run and checks both its message count and the order of its reports.
 * RecordingPingFrame counts every incrementMsgCount call and records the action command of every
 * event the frame receives. It uses a CopyOnWriteArrayList because ping threads add entries while
 * the test thread reads them. The test polls for up to 20 s until the disconnect timing report
 * appears, then checks the totals.
 */
package com.calvovia.mqve.i.pingqmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mqve.frame.client.GetServerFrameTest;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Ping: Start runs the frame's PingGetter, which times connect, open, the 1/10/100 message
 * batches its PingPutter sends through a temporary dynamic queue, close and disconnect, and
 * counts every message received.
 */
public class PingQMgrFrameTest 
{
	static class RecordingPingFrame extends PingQMgrFrame 
	{
		final AtomicInteger received = new AtomicInteger();
		final List<String> reports = new CopyOnWriteArrayList<String>();

		RecordingPingFrame() 
		{
			super(1, PingQMgrFrameTest.class);
		}

		public void incrementMsgCount(boolean updateAllowed) 
		{
			received.incrementAndGet();
			super.incrementMsgCount(updateAllowed);
		}

		/**
		 * Each timing step reaches the frame as an ActionEvent, so recording the command here
		 * captures the order in which the steps reported.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			reports.add(e.getActionCommand());
			super.actionPerformed(e);
		}
	}

	@ClassRule
	public static final ExternalResource toolsQueueManager = GetServerFrameTest.toolsQueueManager();

	@Test
	public void startTimesEachStepAndCountsEveryMessage() throws Exception 
	{
		RecordingPingFrame frame = new RecordingPingFrame();
		try 
		{
			AppContext ctx = new AppContext();
			ctx.qmgrName = "QMT";
			ctx.queueManagerName = "QMT";
			frame.queue = ctx;
			// The name ends in *, the form of a dynamic queue name prefix that the queue manager
			// completes when it creates the temporary queue.
			frame.qmgr.setQueueName("AMQ.MQVE.PING.*");
			frame.handleStartButton();
			long end = System.currentTimeMillis() + 20000;
			while (!frame.reports.contains(PingQMgrFrame.disconnectTimeAction) && System.currentTimeMillis() < end) 
			{
				Thread.sleep(100);
			}
			// The three batches of 1, 10 and 100 messages give 111.
			assertEquals(111, frame.received.get());
			assertTrue(frame.reports.contains(PingQMgrFrame.disconnectTimeAction));
			// Index 1 means the open timing is the second report of the run.
			assertEquals(1, frame.reports.indexOf(PingQMgrFrame.openQTimeAction));
		}
		finally 
		{
			frame.dispose();
		}
	}
}
