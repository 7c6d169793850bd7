package com.calvovia.common.license;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.prefs.Preferences;

/**
 * Licence and trial checks.
 * <p>
 * Key checks take (product, key and registered name, product key, machine id) and return a
 * status: 'G' the key verifies and is current, 'X' it verifies but has expired, 'E' no key or
 * no name, 'I' anything else. A key is "expiry-signature", expiry as YYYYjjj or 0 for none and
 * the signature in Base64; it verifies only against the product's public key below, signed over
 * product, product key, name, machine id and expiry. No private key is part of the program.
 * <p>
 * Trial checks take (product, product key, machine id, settings class). The first use is
 * recorded once in the class's preferences node; the trial runs 30 days from it. A first use
 * that cannot be read or lies after today ends the trial. "Today" never goes back past the
 * date recorded in LicenseKeys.
 */
public class LicenseChecker 
{
	public static final int trialDays = 30;

	private static final String publicKey =
		"MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEccH0w9zpr+8hQf1bORyCfX8RxaaK6Qhds2g9SKekLFHXSeHsiFEkoRNC3EkwUan1NaYBJ4RdC7VgmfyDIg+VvA==";
	private static final String firstUseKey = ".FirstUse";

	private long trialDaysUsed = 0;

	public LicenseChecker() 
	{
	}

	// ---- key checks: (product, name, key, ...) --------------------------------------------

	public char getLicenseStatus(String product, String name, String key, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	/**
	 * Days left on a verified key, -1 for a key without expiry, 0 for a key that does not
	 * verify or has expired.
	 */
	public long getDaysRemaining(String product, String name, String key, String productKey, String machineId) 
	{
		long expiry = verifiedExpiry(product, name, key, productKey, machineId);
		if (expiry < 0) 
		{
			return 0;
		}
		if (expiry == 0) 
		{
			return -1;
		}
		return Math.max(0, ChronoUnit.DAYS.between(today(), fromYearDay(expiry)));
	}

	// ---- key checks: (product, key, name, ...) --------------------------------------------

	public char verify(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char check(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char checkLicense(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char checkRegistration(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char checkLicenseKey(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char validateKey(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	public char checkKey(String product, String key, String name, String productKey, String machineId) 
	{
		return status(product, name, key, productKey, machineId);
	}

	// ---- trial checks ---------------------------------------------------------------------

	/**
	 * True while fewer than 30 days have passed since the first use recorded for this product
	 * under the class's node. The first call records today as the first use.
	 */
	public boolean isTrialActive(String product, String productKey, String machineId, Class<?> aClass) 
	{
		Preferences prefs = Preferences.userRoot().node("/" + aClass.getName().replace('.', '/'));
		String key = product + firstUseKey;
		String stored = prefs.get(key, null);
		long today = today().toEpochDay();
		if (stored == null) 
		{
			prefs.putLong(key, today);
			try 
			{
				prefs.flush();
			} 
			catch (Exception e) 
			{
				// The value stays in the node and is written later by the preferences system.
			}
			trialDaysUsed = 0;
			return true;
		}
		try 
		{
			trialDaysUsed = today - Long.parseLong(stored);
		} 
		catch (NumberFormatException e) 
		{
			trialDaysUsed = trialDays;
		}
		if (trialDaysUsed < 0 || trialDaysUsed > trialDays) 
		{
			trialDaysUsed = trialDays;
		}
		return trialDaysUsed < trialDays;
	}

	/**
	 * Days of the trial used, as found by the last trial check on this checker.
	 */
	public long getTrialDaysUsed() 
	{
		return trialDaysUsed;
	}

	public boolean checkLicense(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean checkActivation(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean validateInstall(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean validateTrial(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean checkEvaluation(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean validate(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	public boolean verifyEncryptionCode(String product, String productKey, String machineId, Class<?> aClass) 
	{
		return isTrialActive(product, productKey, machineId, aClass);
	}

	// ---- internals ------------------------------------------------------------------------

	private char status(String product, String name, String key, String productKey, String machineId) 
	{
		if (name == null || key == null || "".equals(name.trim()) || "".equals(key.trim())) 
		{
			return 'E';
		}
		long expiry = verifiedExpiry(product, name, key, productKey, machineId);
		if (expiry < 0) 
		{
			return 'I';
		}
		if (expiry != 0 && today().isAfter(fromYearDay(expiry))) 
		{
			return 'X';
		}
		LicenseKeys.setValidated(true);
		return 'G';
	}

	/**
	 * The key's expiry (0 for none) when its signature verifies, otherwise -1.
	 */
	private long verifiedExpiry(String product, String name, String key, String productKey, String machineId) 
	{
		if (name == null || key == null) 
		{
			return -1;
		}
		String text = key.trim();
		int dash = text.indexOf('-');
		if (dash <= 0) 
		{
			return -1;
		}
		try 
		{
			long expiry = Long.parseLong(text.substring(0, dash));
			if (expiry != 0) 
			{
				fromYearDay(expiry);
			}
			byte[] signed = Base64.getDecoder().decode(text.substring(dash + 1).replaceAll("\\s", ""));
			String data = product + "|" + productKey + "|" + name.trim() + "|" + machineId + "|" + expiry;
			PublicKey pk = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Signature sig = Signature.getInstance("SHA256withECDSA");
			sig.initVerify(pk);
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return sig.verify(signed) ? expiry : -1;
		} 
		catch (Exception e) 
		{
			return -1;
		}
	}

	/**
	 * The local date, but never earlier than the last date recorded in LicenseKeys.
	 */
	private static LocalDate today() 
	{
		LocalDate now = LocalDate.now();
		long last = LicenseKeys.getLastDate();
		if (last > 0) 
		{
			try 
			{
				LocalDate recorded = fromYearDay(last);
				if (recorded.isAfter(now)) 
				{
					return recorded;
				}
			} 
			catch (RuntimeException e) 
			{
				// An unreadable recorded date leaves the local date in use.
			}
		}
		return now;
	}

	private static LocalDate fromYearDay(long yyyyjjj) 
	{
		return LocalDate.ofYearDay((int) (yyyyjjj / 1000), (int) (yyyyjjj % 1000));
	}
}
