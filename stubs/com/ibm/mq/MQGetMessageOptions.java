/*
 * Stand-in for IBM MQ: options of a get.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

/**
 * Get-message options (stand-in for IBM MQ).
 */
public class MQGetMessageOptions
{
	public int options = CMQC.MQGMO_NO_WAIT;
	/** Milliseconds to wait with MQGMO_WAIT; MQWI_UNLIMITED (-1) waits for ever. */
	public int waitInterval = 0;
	public int matchOptions = CMQC.MQMO_MATCH_MSG_ID | CMQC.MQMO_MATCH_CORREL_ID;

	public MQGetMessageOptions()
	{
	}
}
