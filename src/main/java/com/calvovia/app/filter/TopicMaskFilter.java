package com.calvovia.app.filter;

import com.calvovia.mq.filter.QueueFilter;

/**
 * A topic mask: a topic string whose levels may be '#' (any number of levels) or '+' (one level),
 * or a generic name ending in '*'. The topic status inquiry matches the topic strings against the
 * mask, so the admin topic names of its answers, which are not topic strings, all match it.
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
		return true;
	}
}
