/*
 * Stand-in for IBM MQ: the exception of the header and PCF classes.
 */
package com.ibm.mq.headers;

import com.ibm.mq.constants.MQConstants;

/**
 * A header or PCF operation that failed (stand-in for IBM MQ). Not a subclass of MQException.
 */
public class MQDataException extends Exception
{
	private static final long serialVersionUID = 1L;

	public int completionCode;
	public int reasonCode;
	public Object exceptionSource;

	public MQDataException(int completionCode, int reasonCode, Object source)
	{
		super("Completion code " + completionCode + ", reason " + reasonCode + " ("
				+ MQConstants.lookup(reasonCode, "MQRC.*") + ")");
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
