/*
 * Holds this product's metadata as public constants; the version string has three dot-separated
 * parts here, unlike the two-part versions in most sibling classes.
 */
package com.calvovia.mqve.product;

public class SubscriptionMonitorInfo
{
	public static final String version = "2.0.0";
	public static final String releaseDate = "2016/08/30";

	public static final String copyright = "2007-2016";
	public static final String productName = "Subscription Monitor";
	public static final String abbreviation = "SUBM";

	private SubscriptionMonitorInfo()
	{
		super();
		// prevent anybody from populating this domain object
	}
}
