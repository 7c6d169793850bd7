/*
 * Checks QueueFilter.matches against generic masks ending in an asterisk and against plain names,
 * and that getMask returns the mask as given.
 */
package com.calvovia.mq.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The queue mask rules the monitors and the queue lister filter their answers with.
 */
public class QueueFilterTest 
{
	@Test
	public void genericMaskMatchesItsPrefixOnly() 
	{
		QueueFilter filter = new QueueFilter("APP.*");
		assertTrue(filter.matches("APP.IN"));
		// A name equal to the prefix before the asterisk still matches.
		assertTrue(filter.matches("APP."));
		assertFalse(filter.matches("APPX"));
		assertFalse(filter.matches("SYSTEM.APP.IN"));
		assertEquals("APP.*", filter.getMask());
	}

	@Test
	public void plainMaskMatchesTheExactNameOnly() 
	{
		QueueFilter filter = new QueueFilter("APP.IN");
		assertTrue(filter.matches("APP.IN"));
		assertFalse(filter.matches("APP.IN2"));
		// Matching is case-sensitive, and a lone asterisk matches any name.
		assertFalse(filter.matches("app.in"));
		assertTrue(new QueueFilter("*").matches("ANY.QUEUE"));
	}
}
