package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Test helper: puts, drains and lists the messages of one queue of the stand-in queue manager QM1.
 */
public class StandInQueue
{
	public final String name;

	public StandInQueue(String name) throws MQException
	{
		this.name = name;
		drain();
	}

	public static AppContext context()
	{
		// set by the program's main; the local connection hands it on as APPNAME
		System.setProperty("Calvovia.Application.Name", "test");
		AppContext context = new AppContext();
		context.qmgrName = "QM1";
		context.queueManagerName = "QM1";
		context.hostName = "";
		context.licenseKey = "";
		return context;
	}

	public QueueAttributes attributes()
	{
		QueueAttributes attributes = new QueueAttributes();
		attributes.setQueueName(name);
		attributes.setQueueType(1);
		attributes.setStartRange(1);
		attributes.setEndRange(1000);
		return attributes;
	}

	private MQQueue open(int options) throws MQException
	{
		return new MQQueueManager("QM1", new Hashtable<String, Object>()).accessQueue(name, options, null, null, null);
	}

	public MQMessage put(String format, byte[] body, int correl) throws MQException, IOException
	{
		MQMessage message = new MQMessage();
		message.format = format;
		message.correlationId = new byte[24];
		message.correlationId[0] = (byte) correl;
		message.write(body);
		MQQueue queue = open(MQConstants.MQOO_OUTPUT);
		queue.put(message, new MQPutMessageOptions());
		queue.close();
		return message;
	}

	/** The standard three: a string, an RFH2 and a binary message. */
	public void putThree() throws MQException, IOException
	{
		put("MQSTR   ", "plain text".getBytes("UTF-8"), 1);
		put("MQHRF2  ", "RFH \u0000\u0000\u0000\u0002 folders".getBytes("ISO-8859-1"), 2);
		put("        ", new byte[] { 0, 1, (byte) 0xFE, (byte) 0xFF }, 3);
	}

	/** Removes and returns every message, in queue order. */
	public List<MQMessage> drain() throws MQException
	{
		List<MQMessage> messages = new ArrayList<MQMessage>();
		MQQueue queue = open(MQConstants.MQOO_INPUT_AS_Q_DEF);
		while (true)
		{
			MQMessage message = new MQMessage();
			try
			{
				queue.get(message, new MQGetMessageOptions());
			}
			catch (MQException ex)
			{
				if (ex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
				{
					break;
				}
				throw ex;
			}
			messages.add(message);
		}
		queue.close();
		return messages;
	}

	public static byte[] body(MQMessage message) throws IOException
	{
		message.seek(0);
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		return body;
	}

	/**
	 * Test rule: inhibitGet points the stand-in at a config that inhibits get on a queue of QM1,
	 * for the queue managers built after it; the earlier config is put back after the test.
	 */
	public static class GetInhibition extends ExternalResource
	{
		private String savedConfig;

		@Override
		protected void before()
		{
			savedConfig = System.getProperty("mq.standin.config");
		}

		@Override
		protected void after()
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

		public void inhibitGet(File config, String queueName) throws IOException
		{
			Files.write(config.toPath(), ("QM1.inhibit." + queueName + "=get\n").getBytes());
			System.setProperty("mq.standin.config", config.getPath());
		}
	}
}
