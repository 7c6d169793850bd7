package com.calvovia.mq.common;

/**
 * Where a report goes: the output file and its format (1 = PDF, 2 = RTF, 3 = HTML).
 */
public class QueueConnection
{
	public String fileName;
	public int reportFormat;

	public QueueConnection(String fileName, int reportFormat)
	{
		this.fileName = fileName;
		this.reportFormat = reportFormat;
	}
}
