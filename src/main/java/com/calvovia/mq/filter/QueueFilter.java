package com.calvovia.mq.filter;

/**
 * A queue name mask as MQ takes it: a name, or a generic name ending in '*' that matches every
 * name starting with the part before it.
 */
public class QueueFilter 
{
	private final String mask;

	public QueueFilter(String mask)
	{
		this.mask = mask;
	}

	public String getMask()
	{
		return this.mask;
	}

	public boolean matches(String name)
	{
		if (this.mask == null || name == null)
			return false;
		if (this.mask.endsWith("*"))
			return name.startsWith(this.mask.substring(0, this.mask.length() - 1));
		return matchesName(name);
	}

	/** Whether a name matches a mask that is not generic. */
	protected boolean matchesName(String name)
	{
		return this.mask.equals(name);
	}
}
