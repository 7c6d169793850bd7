package com.calvovia.common.gui.net;

/**
 * The proxy host, port and user that the registration dialog is handed for online
 * registration.
 */
public class RegistrationInfo 
{
	private final String proxyHost;
	private final int proxyPort;
	private final String proxyUser;

	public RegistrationInfo(String proxyHost, int proxyPort, String proxyUser) 
	{
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
	}
}
