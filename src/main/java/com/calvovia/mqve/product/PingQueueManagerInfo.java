package com.calvovia.mqve.product;

/**
 * Constant identity details for this tool. The private constructor means no instance is ever made.
 */
public class PingQueueManagerInfo 
{
	public static final String version = "2.0";
    public static final String releaseDate = "2020/12/10";
    public static final String copyright = "2007-2020";
    public static final String productName = "Ping Queue Manager";
    public static final String abbreviation = "PQM";

	private PingQueueManagerInfo() 
	{
		super();
		// prevent anybody from populating this domain object
	}
}
