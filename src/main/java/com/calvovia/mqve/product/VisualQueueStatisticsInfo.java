package com.calvovia.mqve.product;

/**
 * Constant identity details for this tool. The private constructor means no instance is ever made.
 */
public class VisualQueueStatisticsInfo
{
	public static final String version = "2.0";
	public static final String releaseDate = "2019/04/02";
	public static final String copyright = "2019-2019";
	public static final String productName = "Visual Queue Statistics";
	public static final String abbreviation = "VQS";

	private VisualQueueStatisticsInfo()
	{
		super();
		// prevent anybody from populating this domain object
	}
}
