package com.calvovia.mqve.product;

/**
 * Constant identity details for this tool. The private constructor means no instance is ever made.
 */
public class SimClientInfo 
{
	public static final String version = "2.0";
    public static final String releaseDate = "2016/09/02";
    public static final String copyright = "2007-2016";
    public static final String productName = "SIM Client";
    public static final String abbreviation = "SIMC";

	private SimClientInfo() 
	{
		super();
		// prevent anybody from populating this domain object
	}
}
