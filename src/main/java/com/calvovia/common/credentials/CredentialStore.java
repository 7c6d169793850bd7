package com.calvovia.common.credentials;

import java.util.prefs.Preferences;

/**
 * The saved connection credentials, one entry per queue manager, kept in the user's
 * java.util.prefs. Callers store the entry as "userId;encodedPassword".
 */
public final class CredentialStore
{
	private static final String NODE = "/com/calvovia/common/credentials";

	private CredentialStore()
	{
	}

	public static void store(String qmgrName, String secret)
	{
		Preferences.userRoot().node(NODE).put(qmgrName, secret);
	}

	/** @return the saved entry, or null when there is none */
	public static String retrieve(String qmgrName)
	{
		return Preferences.userRoot().node(NODE).get(qmgrName, null);
	}

	public static void delete(String qmgrName)
	{
		Preferences.userRoot().node(NODE).remove(qmgrName);
	}
}
