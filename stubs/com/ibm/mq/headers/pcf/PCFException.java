/*
 * Stand-in for IBM MQ: the exception for PCF error responses.
 */
package com.ibm.mq.headers.pcf;

import com.ibm.mq.headers.MQDataException;

/**
 * A PCF command answered with an error; exceptionSource holds the PCFMessage[] of all responses
 * when the agent throws it (stand-in for IBM MQ).
 */
public class PCFException extends MQDataException
{
	private static final long serialVersionUID = 1L;

	public PCFException(int completionCode, int reasonCode, Object source)
	{
		super(completionCode, reasonCode, source);
	}
}
