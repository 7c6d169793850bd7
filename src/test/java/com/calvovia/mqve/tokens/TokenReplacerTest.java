/*
 * Checks the three TokenReplacer entry points on small byte bodies with one WindowSettings,
 * covering the order of expansion, a null value and a body with no tokens.
 */
package com.calvovia.mqve.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calvovia.common.gui.settings.WindowSettings;

import org.junit.Test;

/**
 * The token rules the Put and Publish servers apply to each message body.
 */
public class TokenReplacerTest
{
	private final WindowSettings ws = new WindowSettings(TokenReplacerTest.class);

	@Test
	public void queueTokensAreReplacedAndALaterTokenInAnEarlierValueIsExpanded()
	{
		// ${FileName} becomes ${QMgrName}.txt, which is then expanded to QM1.txt, giving
		// QM1.txt|Q.A|3.
		byte[] out = TokenReplacer.replaceTokens("${FileName}|${QueueName}|${Thread}".getBytes(), ws, 3, "QM1", "Q.A", "${QMgrName}.txt");
		assertEquals("QM1.txt|Q.A|3", new String(out));
	}

	@Test
	public void aNullFileNameLeavesItsTokenAndPlainTextComesBackAsIs()
	{
		assertEquals("${FileName}-QM1", new String(TokenReplacer.replaceTokens("${FileName}-${QMgrName}".getBytes(), ws, 1, "QM1", "Q", null)));
		byte[] plain = "no tokens".getBytes();
		// A body with no tokens comes back as the very same array, not as a copy.
		assertSame(plain, TokenReplacer.replaceTokens(plain, ws, 1, "QM1", "Q", null));
	}

	@Test
	public void topicTokensAndTheLoopCounter()
	{
		assertEquals("T1 a/b", new String(TokenReplacer.replaceTopicTokens("${TopicName} ${TopicString}".getBytes(), ws, 1, "QM1", "T1", "a/b", null)));
		assertEquals("n=7", new String(TokenReplacer.replaceDateTimeTokens("n=${LoopCounter}".getBytes(), ws, 7)));
	}
}
