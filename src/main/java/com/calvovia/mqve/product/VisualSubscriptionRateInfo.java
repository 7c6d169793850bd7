package com.calvovia.mqve.product;

/**
 * Constant identity details for this tool. The private constructor means no instance is ever made.
 */
public class VisualSubscriptionRateInfo
{
	public static final String version = "2.0";
	public static final String releaseDate = "2019/04/02";
	public static final String copyright = "2019-2019";
	public static final String productName = "Visual Subscription Rate";
	public static final String abbreviation = "VSR";

	private VisualSubscriptionRateInfo()
	{
		super();
		// prevent anybody from populating this domain object
	}
}
