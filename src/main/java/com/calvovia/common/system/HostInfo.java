package com.calvovia.common.system;

/**
 * The machine id for the licence checks, as the topic picker asks for it. Same value as
 * SystemInfo.getMachineId().
 */
public final class HostInfo 
{
	private HostInfo() 
	{
	}

	public static String getHostId() 
	{
		return SystemInfo.getMachineId();
	}
}
