/*
 * Stand-in for IBM MQ: options of a put.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

/**
 * Put-message options (stand-in for IBM MQ).
 */
public class MQPutMessageOptions
{
	public int options = CMQC.MQPMO_NONE;
	/** The input queue whose saved context MQPMO_PASS_ALL_CONTEXT passes on. */
	public MQQueue contextReference = null;

	public MQPutMessageOptions()
	{
	}
}
