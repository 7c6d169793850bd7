package com.calvovia.common.license;

/**
 * The product value for the licence checks, as the tool queue picker asks for it. Same value
 * as LicenseKeys.getKey().
 */
public final class SysGuid 
{
	private SysGuid() 
	{
	}

	public static String getGuid() 
	{
		return LicenseKeys.getKey();
	}
}
