package com.calvovia.common.license;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Static licence bookkeeping. It holds the product value that every licence check passes in
 * the product key slot, whether a stored key has verified in this run, and the last date
 * (YYYYjjj) that the data paths record from the queue manager's put time. That date only
 * rises, and the trial and expiry checks never take a "today" earlier than it.
 */
public final class LicenseKeys 
{
	/** The one product value; every name below returns it, so all checks agree. */
	private static final String productKey = "MQVE-3.3";
	private static final String lastDateKey = "LastDate";
	private static final String nodePath = "/com/calvovia/common/license";

	private static volatile boolean validated = false;

	private LicenseKeys() 
	{
	}

	public static String getKey() 
	{
		return productKey;
	}

	public static String getProductKey() 
	{
		return productKey;
	}

	public static String getProductCode() 
	{
		return productKey;
	}

	public static String getProductVersion() 
	{
		return productKey;
	}

	public static String getProvider() 
	{
		return productKey;
	}

	/**
	 * True only after LicenseChecker has verified a stored key with status 'G' in this run.
	 */
	public static boolean isKeyValid() 
	{
		return validated;
	}

	public static boolean isValid() 
	{
		return validated;
	}

	public static boolean isValidated() 
	{
		return validated;
	}

	public static boolean isLicensed() 
	{
		return validated;
	}

	public static boolean isRegistered() 
	{
		return validated;
	}

	static void setValidated(boolean value) 
	{
		validated = value;
	}

	/**
	 * The recorded last date as YYYYjjj, or 0 when none is recorded.
	 */
	public static long getLastDate() 
	{
		try 
		{
			// Reading does not create the node, so an empty node is never written out.
			if (!Preferences.userRoot().nodeExists(nodePath)) 
			{
				return 0L;
			}
		} 
		catch (BackingStoreException e) 
		{
			return 0L;
		}
		return node().getLong(lastDateKey, 0L);
	}

	public static long getLastDay() 
	{
		return getLastDate();
	}

	public static long getLastPutDate() 
	{
		return getLastDate();
	}

	public static long getExpiryDate() 
	{
		return getLastDate();
	}

	/**
	 * Records a YYYYjjj date. A date that is not later than the stored one, or not a number,
	 * leaves the stored date unchanged. With flush, the node is written out at once.
	 */
	public static synchronized void setLastDate(String date, boolean flush) 
	{
		long value;
		try 
		{
			value = Long.parseLong(date.trim());
		} 
		catch (NumberFormatException e) 
		{
			return;
		}
		if (value <= getLastDate()) 
		{
			return;
		}
		Preferences prefs = node();
		prefs.putLong(lastDateKey, value);
		if (flush) 
		{
			try 
			{
				prefs.flush();
			} 
			catch (BackingStoreException e) 
			{
				// The value stays in the node and is written later by the preferences system.
			}
		}
	}

	public static void setLastDay(String date, boolean flush) 
	{
		setLastDate(date, flush);
	}

	public static void setLastPutDate(String date, boolean flush) 
	{
		setLastDate(date, flush);
	}

	public static void save(String date, boolean flush) 
	{
		setLastDate(date, flush);
	}

	private static Preferences node() 
	{
		return Preferences.userRoot().node(nodePath);
	}
}
