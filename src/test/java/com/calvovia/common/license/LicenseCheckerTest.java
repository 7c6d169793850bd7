package com.calvovia.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.system.SystemInfo;

import java.time.LocalDate;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The trial and key rules, called as the main window and the tool dialogs call them, on a
 * fresh preferences node of a test-only settings class.
 */
public class LicenseCheckerTest 
{
	/** Settings key of its own, so the test starts from a fresh node (trial day 0). */
	static class TrialKey 
	{
	}

	private Preferences node() 
	{
		return Preferences.userRoot().node("/" + TrialKey.class.getName().replace('.', '/'));
	}

	@Before
	@After
	public void clearNode() throws Exception 
	{
		node().removeNode();
	}

	@Test
	public void freshNodeStartsTrialWith30DaysLeftAndKeepsFirstUse() 
	{
		LicenseChecker check = new LicenseChecker();
		assertTrue(check.isTrialActive("MQVE", LicenseKeys.getKey(), SystemInfo.getMachineId(), TrialKey.class));
		assertEquals(30, 30 - check.getTrialDaysUsed());
		// The tool dialogs' fallback names give the same answer on the same node.
		assertTrue(new LicenseChecker().validateTrial("MQVE", LicenseKeyProvider.getProductKey(), SystemInfo.getOsName(), TrialKey.class));
		assertTrue(new LicenseChecker().checkEvaluation("MQVE", SysGuid.getGuid(), SystemInfo.getHostId(), TrialKey.class));
	}

	@Test
	public void trialEndsThirtyDaysAfterRecordedFirstUse() 
	{
		long today = LocalDate.now().toEpochDay();
		node().putLong("MQVE.FirstUse", today - 29);
		LicenseChecker check = new LicenseChecker();
		assertTrue(check.isTrialActive("MQVE", LicenseKeys.getKey(), SystemInfo.getMachineId(), TrialKey.class));
		assertEquals(1, 30 - check.getTrialDaysUsed());

		node().putLong("MQVE.FirstUse", today - 30);
		assertFalse(check.validate("MQVE", LicenseKeys.getProductKey(), SystemInfo.getMachineId(), TrialKey.class));
		// A first use in the future or an unreadable one does not give a new trial.
		node().putLong("MQVE.FirstUse", today + 5);
		assertFalse(check.checkActivation("MQVE", LicenseKeys.getProductCode(), SystemInfo.getHostId(), TrialKey.class));
		node().put("MQVE.FirstUse", "x");
		assertFalse(check.verifyEncryptionCode("MQVE", LicenseKeys.getProductCode(), SystemInfo.getHostId(), TrialKey.class));
	}

	@Test
	public void madeUpKeyIsInvalidAndEmptyKeyTakesEmptyPath() 
	{
		LicenseChecker check = new LicenseChecker();
		String id = SystemInfo.getMachineId();
		String madeUp = "0-MEUCIQDx0kQ2r8hX1mYpH3c5v9d7e2b4a6f8c0e1d3b5a7f9c1e3d5b7a9f1c3e5AiB2d4f6a8c0e2b4d6f8a0c2e4b6d8f0a2c4e6b8d0f2a4c6e8b0d2f4a6c8e0";
		assertEquals('I', check.getLicenseStatus("MQVE", "Jane Doe", madeUp, LicenseKeys.getKey(), id));
		assertEquals('I', check.checkLicenseKey("MQVE", "ABCD-1234-EFGH-5678", "Jane Doe", LicenseKeys.getProductKey(), id));
		assertEquals(0, check.getDaysRemaining("MQVE", "Jane Doe", madeUp, LicenseKeys.getKey(), id));
		assertEquals('E', check.getLicenseStatus("MQVE", "Jane Doe", "", LicenseKeys.getKey(), id));
		assertEquals('E', check.verify("MQVE", "", "", LicenseKeys.getKey(), id));
		assertFalse(LicenseKeys.isRegistered());
		// Nothing stored gives "", never null, so the callers' "".equals tests take their empty path.
		LicenseInfo info = new LicenseInfo(TrialKey.class);
		assertEquals("", info.getRegisteredName());
		assertEquals("", info.getLicenseKey());
	}
}
