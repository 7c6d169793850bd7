package com.calvovia.common.license;

/**
 * The product value for the licence checks, as the tool dialogs ask for it. Same value as
 * LicenseKeys.getKey().
 */
public final class LicenseKeyProvider 
{
	private LicenseKeyProvider() 
	{
	}

	public static String getProductKey() 
	{
		return LicenseKeys.getKey();
	}

	public static String getProductCode() 
	{
		return LicenseKeys.getKey();
	}
}
