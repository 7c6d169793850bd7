package com.calvovia.mqve.product;

/**
 * Constant identity details for this tool. The private constructor means no instance is ever made.
 */
public class PublishServerInfo 
{
	public static final String version = "2.0";
    public static final String releaseDate = "2017/03/31";
    public static final String copyright = "2017-2017";
    public static final String productName = "Publish Server";
    public static final String abbreviation = "PBS";


	private PublishServerInfo() 
	{
		super();
		// prevent anybody from populating this domain object
	}
}
