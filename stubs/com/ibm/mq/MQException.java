/*
 * Stand-in for IBM MQ: the exception that MQ calls throw, with completion and reason code.
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

import java.io.OutputStreamWriter;

/**
 * An MQ call that ended with a warning or failure (stand-in for IBM MQ).
 */
public class MQException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** Where the client library would log exceptions; the stand-in logs nothing. */
	public static volatile OutputStreamWriter log;

	public int completionCode;
	public int reasonCode;
	public Object exceptionSource;

	public MQException(int completionCode, int reasonCode, Object source)
	{
		super("MQ call ended with completion code " + completionCode + ", reason " + reasonCode
				+ " (" + MQConstants.lookup(reasonCode, "MQRC_.*") + ")");
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
		this.exceptionSource = source;
	}

	public int getCompCode()
	{
		return completionCode;
	}

	public int getReason()
	{
		return reasonCode;
	}
}
