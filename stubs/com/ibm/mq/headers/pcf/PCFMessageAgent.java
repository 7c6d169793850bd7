/*
 * Stand-in for IBM MQ: sends PCF commands to the command server of the stand-in queue manager that
 * the given connection belongs to.
 */
package com.ibm.mq.headers.pcf;

import com.ibm.mq.MQQueueManager;
import com.ibm.mq.StandinCommandServer;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.headers.MQDataException;

import java.io.IOException;

/**
 * PCF agent on an existing connection (stand-in for IBM MQ). Error responses are thrown as a
 * PCFException whose exceptionSource is the PCFMessage[] of all responses.
 */
public class PCFMessageAgent
{
	private MQQueueManager queueManager;

	public PCFMessageAgent(MQQueueManager queueManager) throws MQDataException
	{
		if (queueManager == null || !queueManager.isConnected())
		{
			throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_HCONN_ERROR, this);
		}
		this.queueManager = queueManager;
	}

	public PCFMessage[] send(PCFMessage request) throws PCFException, MQDataException, IOException
	{
		if (queueManager == null || !queueManager.isConnected())
		{
			throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_CONNECTION_BROKEN, this);
		}
		PCFMessage[] responses = StandinCommandServer.execute(queueManager, request);
		for (PCFMessage response : responses)
		{
			if (response.getCompCode() != CMQC.MQCC_OK)
			{
				throw new PCFException(response.getCompCode(), response.getReason(), responses);
			}
		}
		return responses;
	}

	/** Ends the agent; the connection it was given stays connected. */
	public void disconnect() throws MQDataException
	{
		queueManager = null;
	}
}
