/*
 * Checks that publications reach a subscriber. The subscribe frame is started on the topic object
 * TEST.TOPIC, then two PublishServer threads each publish 5 messages to the topic string
 * test/prices. The test waits until the subscriber has seen all 10. The counting subclasses record
 * every call of the frames' counter methods in AtomicIntegers, so the totals can be read from the
 * test thread. The subscriber starts a second ahead of the publishers, so its subscription exists
 * before the first publication.
 */
package com.calvovia.mqve.frame.publish;

import static org.junit.Assert.assertEquals;

import com.calvovia.core.model.AppContext;
import com.calvovia.mqve.frame.client.GetServerFrameTest;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mqve.server.PublishServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Publish Server and Subscribe Server: what two PublishServer threads publish to a topic, the
 * SubscribeServer that the subscribe frame starts receives; both frames count the same number.
 */
public class PublishServerFrameTest 
{
	static class CountingPublishFrame extends PublishServerFrame 
	{
		final AtomicInteger published = new AtomicInteger();

		CountingPublishFrame(AppContext ctx, QueueStatusEvent topic) 
		{
			super(ctx, topic, 1, PublishServerFrameTest.class);
		}

		/**
		 * Declared synchronized, so the two publisher threads count one at a time on this frame
		 * before the frame's own count runs.
		 */
		public synchronized void incrementMsgCount() 
		{
			published.incrementAndGet();
			super.incrementMsgCount();
		}
	}

	static class CountingSubscribeFrame extends SubscribeServerFrame 
	{
		final AtomicInteger received = new AtomicInteger();

		CountingSubscribeFrame(AppContext ctx, QueueStatusEvent topic) 
		{
			super(ctx, topic, 1, PublishServerFrameTest.class);
		}

		/**
		 * Counts on whichever thread delivers each received message, then lets the frame update
		 * its own display.
		 */
		public void updateMsgCount() 
		{
			received.incrementAndGet();
			super.updateMsgCount();
		}
	}

	@ClassRule
	public static final ExternalResource toolsQueueManager = GetServerFrameTest.toolsQueueManager();

	@Test
	public void subscriberReceivesWhatTwoPublishersPublish() throws Exception 
	{
		AppContext ctx = new AppContext();
		ctx.qmgrName = "QMT";
		ctx.queueManagerName = "QMT";
		QueueStatusEvent topic = new QueueStatusEvent();
		topic.setTopicName("TEST.TOPIC");
		// The publisher names the same topic by its topic string, as typed in the topic picker.
		QueueStatusEvent typed = new QueueStatusEvent();
		typed.setTopicString("test/prices");
		// The empty topic name leaves the topic string as the only way the publisher identifies
		// the topic.
		typed.setTopicName("");
		CountingSubscribeFrame subscribeFrame = new CountingSubscribeFrame(ctx, topic);
		CountingPublishFrame publishFrame = new CountingPublishFrame(ctx, typed);
		try 
		{
			subscribeFrame.handleStartButton();
			// Gives the subscriber time to open its subscription; a publication made before it
			// exists would be missed.
			Thread.sleep(1000);
			PublishServer[] publishers = new PublishServer[2];
			for (int i = 0; i < publishers.length; i++) 
			{
				// Each publisher sends 5 messages; only the one with the highest index is told it
				// ends the run, and i is its index.
				publishers[i] = new PublishServer(ctx, typed, "price ${LoopCounter}".getBytes(), null, 0, 5, i == publishers.length - 1,
					i, publishFrame.resource_bundle, publishFrame);
				publishers[i].start();
			}
			for (PublishServer publisher : publishers) 
			{
				publisher.join(10000);
			}
			// The joins cover publishing only. Delivery to the subscriber can lag behind, so the
			// test polls for up to 10 s until the tenth message arrives.
			long end = System.currentTimeMillis() + 10000;
			while (subscribeFrame.received.get() < 10 && System.currentTimeMillis() < end) 
			{
				Thread.sleep(100);
			}
			subscribeFrame.handleStopButton();

			// Two publishers of 5 messages each give 10 on each side.
			assertEquals(10, publishFrame.published.get());
			assertEquals(10, subscribeFrame.received.get());
		}
		finally 
		{
			publishFrame.dismiss();
			subscribeFrame.dispose();
		}
	}
}
