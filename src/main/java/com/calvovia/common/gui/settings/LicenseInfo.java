package com.calvovia.common.gui.settings;

import java.util.prefs.Preferences;

/**
 * The registered name and licence key stored by registration in the preferences node of the
 * given class. Every getter returns "" when nothing is stored, never null.
 */
public class LicenseInfo 
{
	private static final String nameKey = "RegisteredName";
	private static final String keyKey = "LicenseKey";

	private final Preferences prefs;

	public LicenseInfo(Class<?> aClass) 
	{
		prefs = Preferences.userRoot().node("/" + aClass.getName().replace('.', '/'));
	}

	public String getRegisteredName() 
	{
		return prefs.get(nameKey, "");
	}

	public String getLicenseName() 
	{
		return getRegisteredName();
	}

	public String getLicensee() 
	{
		return getRegisteredName();
	}

	public String getLicenseUser() 
	{
		return getRegisteredName();
	}

	public String getCode() 
	{
		return getRegisteredName();
	}

	public String getVersion() 
	{
		return getRegisteredName();
	}

	public String getLicenseKey() 
	{
		return prefs.get(keyKey, "");
	}

	public String getKey() 
	{
		return getLicenseKey();
	}

	public String getActivationKey() 
	{
		return getLicenseKey();
	}

	/**
	 * Stores a name and key. Only RegistrationDialog calls this, after the key has verified.
	 */
	public void save(String name, String key) 
	{
		prefs.put(nameKey, name);
		prefs.put(keyKey, key);
		try 
		{
			prefs.flush();
		} 
		catch (Exception e) 
		{
			// The values stay in the node and are written later by the preferences system.
		}
	}
}
