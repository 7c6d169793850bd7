package com.calvovia.app.filter;

import com.calvovia.mq.filter.QueueFilter;

/**
 * A topic mask: a topic string whose levels may be '#' (any number of levels) or '+' (one level),
 * or a generic name ending in '*'.
 */
public class TopicMaskFilter extends QueueFilter
{
	public TopicMaskFilter(String mask)
	{
		super(mask);
	}

	@Override
	protected boolean matchesName(String name)
	{
		return matchLevels(getMask().split("/", -1), 0, name.split("/", -1), 0);
	}

	private static boolean matchLevels(String[] mask, int m, String[] name, int n)
	{
		if (m == mask.length)
			return n == name.length;
		if ("#".equals(mask[m]))
		{
			for (int i = n; i <= name.length; i++)
			{
				if (matchLevels(mask, m + 1, name, i))
					return true;
			}
			return false;
		}
		if (n == name.length)
			return false;
		if ("+".equals(mask[m]) || mask[m].equals(name[n]))
			return matchLevels(mask, m + 1, name, n + 1);
		return false;
	}
}
