package com.calvovia.app.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The topic mask rules the topic list filters its answers with.
 */
public class TopicMaskFilterTest 
{
	@Test
	public void hashMatchesAnyNumberOfLevels() 
	{
		assertTrue(new TopicMaskFilter("#").matches(""));
		assertTrue(new TopicMaskFilter("#").matches("a/b/c"));
		TopicMaskFilter filter = new TopicMaskFilter("price/#");
		assertTrue(filter.matches("price"));
		assertTrue(filter.matches("price/fruit/apple"));
		assertFalse(filter.matches("prices/fruit"));
	}

	@Test
	public void plusMatchesExactlyOneLevel() 
	{
		TopicMaskFilter filter = new TopicMaskFilter("price/+/apple");
		assertTrue(filter.matches("price/fruit/apple"));
		assertFalse(filter.matches("price/apple"));
		assertFalse(filter.matches("price/fruit/red/apple"));
	}

	@Test
	public void genericAndPlainMasks() 
	{
		assertTrue(new TopicMaskFilter("SPORTS*").matches("SPORTS.NEWS"));
		assertFalse(new TopicMaskFilter("SPORTS*").matches("NEWS"));
		assertTrue(new TopicMaskFilter("a/b").matches("a/b"));
		assertFalse(new TopicMaskFilter("a/b").matches("a/b/c"));
	}
}
