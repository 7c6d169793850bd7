/*
 * Runs a simulated request/reply exchange on queue manager QMT, with a SimServer thread answering
 * requests on SIM.REQ. In the first test a SimPutThread sends five requests and gathers their
 * replies. The two Counting subclasses wrap the frames' get and put counters in AtomicIntegers, so
 * the test can read exact totals from its own thread after the worker threads end. The second test
 * puts one request itself with a fixed reply-to queue, then checks the reply's correlation id,
 * message type and body. Both tests stop the server with setStop followed by a bounded join.
 */
package com.calvovia.mqve.frame.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.monitor.queue.SimPutThread;
import com.calvovia.mqve.monitor.queue.SimServer;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * SIM Server and SIM Client: the client's SimPutThread puts requests with a temporary dynamic
 * reply queue, the server's SimServer replies to each, and the client's ReplyGetThread collects
 * the replies; both frames count the same number.
 */
public class SimServerFrameTest 
{
	static class CountingServerFrame extends SimServerFrame 
	{
		/**
		 * Incremented from worker threads and read from the test thread; AtomicInteger keeps the
		 * totals exact and visible across them.
		 */
		final AtomicInteger gets = new AtomicInteger();
		final AtomicInteger puts = new AtomicInteger();

		CountingServerFrame(AppContext ctx, QueueAttributes q) 
		{
			super(ctx, q, 1, SimServerFrameTest.class);
		}

		/**
		 * Counts first and then delegates, so the frame's own counter and display still update as
		 * without the subclass.
		 */
		public void incrementGetCount() 
		{
			gets.incrementAndGet();
			super.incrementGetCount();
		}

		public void incrementPutCount() 
		{
			puts.incrementAndGet();
			super.incrementPutCount();
		}
	}

	/**
	 * The same wrapping for the client side. Here puts are the requests sent and gets are the
	 * replies collected.
	 */
	static class CountingClientFrame extends SimClientFrame 
	{
		final AtomicInteger gets = new AtomicInteger();
		final AtomicInteger puts = new AtomicInteger();

		CountingClientFrame(AppContext ctx, QueueAttributes q) 
		{
			super(ctx, q, 1, SimServerFrameTest.class);
		}

		public void incrementGetCount() 
		{
			gets.incrementAndGet();
			super.incrementGetCount();
		}

		public void incrementPutCount() 
		{
			puts.incrementAndGet();
			super.incrementPutCount();
		}
	}

	@ClassRule
	public static final ExternalResource toolsQueueManager = GetServerFrameTest.toolsQueueManager();

	@Test
	public void everyRequestGetsOneReplyOnATemporaryQueue() throws Exception 
	{
		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueAttributes requests = new QueueAttributes();
		requests.setQueueName("SIM.REQ");
		CountingServerFrame serverFrame = new CountingServerFrame(ctx, requests);
		CountingClientFrame clientFrame = new CountingClientFrame(ctx, requests);
		try 
		{
			// The server answers each request with the body "reply" and reports its gets and puts
			// to serverFrame.
			SimServer server = new SimServer(ctx, requests, "reply".getBytes(), null, false, true, 0, serverFrame.messages, serverFrame);
			server.start();
			// Asks for 5 requests whose bodies carry the loop counter, with counts going to
			// clientFrame.
			SimPutThread client = new SimPutThread(ctx, requests, null, true, "request ${LoopCounter}".getBytes(), null,
				0, 5, true, 0, clientFrame.resources, clientFrame);
			client.start();
			// The client waits 15 seconds for late replies before it ends.
			client.join(30000);
			// setStop only asks the server to end. The join then bounds the wait, so a server
			// stuck in a get cannot hang the test.
			server.setStop();
			server.join(5000);

			// Each request means one client put, one server get, one server reply put and one
			// collected reply, so all four counts are 5.
			assertEquals(5, clientFrame.puts.get());
			assertEquals(5, serverFrame.gets.get());
			assertEquals(5, serverFrame.puts.get());
			assertEquals(5, clientFrame.gets.get());
		}
		finally 
		{
			serverFrame.dismiss();
			clientFrame.dispose();
		}
	}

	@Test
	public void replyCarriesTheRequestMsgIdAsCorrelIdToItsReplyToQueue() throws Exception 
	{
		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueAttributes requests = new QueueAttributes();
		requests.setQueueName("SIM.REQ");
		// The request is put directly before the server starts, so it is already waiting on
		// SIM.REQ when the server's first get runs.
		MQQueueManager qm = new MQQueueManager("QMT", new Hashtable());
		MQQueue requestQ = qm.accessQueue("SIM.REQ", MQConstants.MQOO_OUTPUT, null, null, null);
		MQMessage request = new MQMessage();
		// MQMT_REQUEST together with replyToQueueName tells the server where to answer. SIM.REPLY
		// is a fixed queue here, unlike the temporary queue of the first test.
		request.messageType = MQConstants.MQMT_REQUEST;
		request.replyToQueueName = "SIM.REPLY";
		request.writeString("request");
		// After the put, request.messageId holds the id the queue manager gave the message, which
		// the reply is expected to echo.
		requestQ.put(request, new MQPutMessageOptions());
		requestQ.close();

		CountingServerFrame serverFrame = new CountingServerFrame(ctx, requests);
		MQQueue replyQ = qm.accessQueue("SIM.REPLY", MQConstants.MQOO_INPUT_SHARED, null, null, null);
		try 
		{
			SimServer server = new SimServer(ctx, requests, "reply ${LoopCounter}".getBytes(), null, false, true, 0, serverFrame.messages, serverFrame);
			server.start();
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			// MQGMO_WAIT with a 10 s interval blocks this thread until the reply arrives. If the
			// wait runs out, the get fails instead of returning an empty message.
			gmo.options = MQConstants.MQGMO_WAIT;
			gmo.waitInterval = 10000;
			MQMessage reply = new MQMessage();
			replyQ.get(reply, gmo);
			server.setStop();
			server.join(5000);

			// The request's message id must come back as the reply's correlation id, which is how
			// a requester matches a reply to its request.
			assertArrayEquals(request.messageId, reply.correlationId);
			assertEquals(MQConstants.MQMT_REPLY, reply.messageType);
			// The server has handled exactly one request, so its loop counter is 1 and the body
			// reads "reply 1".
			assertEquals("reply 1", reply.readStringOfByteLength(reply.getMessageLength()));
		}
		finally 
		{
			replyQ.close();
			qm.disconnect();
			serverFrame.dismiss();
		}
	}
}
