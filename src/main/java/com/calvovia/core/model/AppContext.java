package com.calvovia.core.model;

/**
 * The connection profile of one queue manager, as stored by QMgrConnection and shown in the
 * fold panel: profile name and group, queue manager name, platform, host, port, channel, user,
 * TLS and security-exit settings. Callers read and write the public fields directly. Several
 * fields hold the same value under the names different callers use; normalize() copies the
 * stored value into each of them.
 */
public class AppContext
{
	// profile
	public String  profileName;
	public String  qMgrProfileName;
	public String  name;
	public String  displayName;
	public String  groupName;
	public String  timeZoneId;

	// queue manager and platform: 'A' any, 'D' distributed, 'M' z/OS (mainframe)
	public String  qmgrName;
	public String  queueManagerName;
	public char    connectionType = 'A';
	public char    platform = 'A';
	public char    platformType = 'A';
	public char    platformCode = 'A';
	public char    qmgrType = 'A';
	public char    mode = 'A';
	public int     commandLevel;
	public int     cmdLevel;

	// client connection
	public String  hostName;
	public String  host;
	public String  serverName;
	public String  connectionName;
	public int     port;
	public String  channelName;
	public int     ccsid;
	public String  applicationName;
	public String  securityExit;
	public String  topic;
	public int     mqmdFormat;
	public int     displayFormat;

	// credentials
	public String  userId;
	public String  password;
	public boolean authenticate;
	public boolean savePassword;

	// TLS
	public String  sslCipher;
	public String  sslPeerName;
	public String  sslPath;
	public String  keyStorePath;
	public String  keyStorePassword;
	public String  trustStorePath;
	public String  trustStorePassword;

	// set by the program, not stored
	public String  licenseKey;
	public Object  info;
	public Class   owner;
	public Object  connectionSettings;

	private String iconFile = "a1_aa_qmgr.png";

	public AppContext()
	{
	}

	/**
	 * Copies the stored value of each field into the other names callers read it under:
	 * profileName, qmgrName, hostName, connectionType and commandLevel are the stored ones.
	 */
	public void normalize()
	{
		qMgrProfileName = profileName;
		name = profileName;
		displayName = profileName;
		topic = profileName;
		queueManagerName = qmgrName;
		platform = platformType = platformCode = qmgrType = mode = connectionType;
		cmdLevel = commandLevel;
		host = hostName;
		serverName = hostName;
		connectionName = (hostName == null || "".equals(hostName)) ? null : hostName + "(" + port + ")";
	}

	/** The icon of the profile under images/qmgrs/, as stored with the profile. */
	public String getIconFile()
	{
		return iconFile;
	}

	public void setIconFile(String iconFile)
	{
		if (iconFile != null && !"".equals(iconFile))
		{
			this.iconFile = iconFile;
		}
	}

	public String toString()
	{
		return profileName;
	}
}
