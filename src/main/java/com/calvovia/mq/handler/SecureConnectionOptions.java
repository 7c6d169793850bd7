/*
 * Builds the property table that an MQ client connection is created from, taking host, port,
 * channel, CCSID, credentials, the security exit and TLS settings from an AppContext profile.
 * buildOptions fills the table step by step and adds an optional entry only when the profile value
 * is not blank. Only when a cipher suite is set does it call createSslContext, which loads the key
 * store and trust store through loadStore and gives back a TLS context whose socket factory goes
 * into the table. Security and I/O failures in that step reach the caller as MQException, while
 * algorithm, parameter and missing-file errors pass through unchanged.
 */
package com.calvovia.mq.handler;

import com.calvovia.core.model.AppContext;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.CMQC;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.X509CertSelector;
import java.util.Hashtable;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the connection properties of a client connection from a profile: host, port, channel,
 * application name, CCSID, user and password, and with a cipher suite the TLS socket factory made
 * from the profile's key store and trust store. A security exit class is loaded by name.
 */
public class SecureConnectionOptions
{
	private final String componentName = "SecureConnectionOptions";

	public SecureConnectionOptions()
	{
	}

	//--------------------------------------------------------------------------
	public Hashtable<String, Object> buildOptions(AppContext settings) throws MQException, MalformedURLException,
			ClassNotFoundException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, FileNotFoundException
	{
		// Only host, port and channel reach the trace; the user id and password are not written to
		// it.
		TraceLogger.log(componentName, "buildOptions", "host=" + settings.hostName + " port=" + settings.port + " channel=" + settings.channelName);

		Hashtable<String, Object> props = new Hashtable<>();
		// Client transport makes the connection go over the network to the host and port below,
		// rather than through local bindings.
		props.put(CMQC.TRANSPORT_PROPERTY, CMQC.TRANSPORT_MQSERIES_CLIENT);
		props.put(CMQC.HOST_NAME_PROPERTY, settings.hostName);
		props.put(CMQC.PORT_PROPERTY, Integer.valueOf(settings.port));
		// A blank or whitespace-only channel is left out, and any other channel is trimmed, so "
		// SVRCONN " is stored as "SVRCONN".
		if (!isEmpty(settings.channelName))
		{
			props.put(CMQC.CHANNEL_PROPERTY, settings.channelName.trim());
		}
		// The application name comes from a JVM system property, not from the profile, and no
		// entry is added when that property is unset.
		String appName = System.getProperty("Calvovia.Application.Name");
		if (appName != null)
		{
			props.put(CMQC.APPNAME_PROPERTY, appName);
		}
		// A CCSID of zero or below is left out of the table.
		if (settings.ccsid > 0)
		{
			props.put(CMQC.CCSID_PROPERTY, Integer.valueOf(settings.ccsid));
		}
		// Credentials go in only with a non-blank user id, and that id is stored untrimmed. A null
		// password is skipped, but an empty one is still stored.
		if (!isEmpty(settings.userId))
		{
			props.put(CMQC.USER_ID_PROPERTY, settings.userId);
			if (settings.password != null)
			{
				props.put(CMQC.PASSWORD_PROPERTY, settings.password);
			}
			props.put(CMQC.USE_MQCSP_AUTHENTICATION_PROPERTY, Boolean.valueOf(settings.authenticate));
		}
		if (!isEmpty(settings.securityExit))
		{
			// Class.forName makes sure the exit class can be loaded and throws
			// ClassNotFoundException out of buildOptions if it cannot; the table gets the class
			// name, not an instance.
			props.put(CMQC.SECURITY_EXIT_PROPERTY, Class.forName(settings.securityExit.trim()).getName());
		}
		if (!isEmpty(settings.sslCipher))
		{
			props.put(CMQC.SSL_CIPHER_SUITE_PROPERTY, settings.sslCipher.trim());
			if (!isEmpty(settings.sslPeerName))
			{
				props.put(CMQC.SSL_PEER_NAME_PROPERTY, settings.sslPeerName.trim());
			}
			// Each build creates a new TLS context, so a changed key store or trust store is read
			// again on the next connection.
			props.put(CMQC.SSL_SOCKET_FACTORY_PROPERTY, createSslContext(settings).getSocketFactory());
		}
		return props;
	}
	//--------------------------------------------------------------------------
	/**
	 * A TLS context with the key store's keys and the trust store's certificates; an empty path
	 * leaves the JVM default in place. A store that cannot be read fails with reason 2393.
	 */
	private SSLContext createSslContext(AppContext settings) throws MQException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, FileNotFoundException
	{
		try
		{
			KeyManagerFactory keyManagers = null;
			if (!isEmpty(settings.keyStorePath))
			{
				// The same char array opens the store and unlocks its keys, so the key passwords
				// must match the store password.
				char[] password = settings.keyStorePassword == null ? new char[0] : settings.keyStorePassword.toCharArray();
				keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(loadStore(settings.keyStorePath, password), password);
			}
			TrustManagerFactory trustManagers = null;
			if (!isEmpty(settings.trustStorePath))
			{
				char[] password = settings.trustStorePassword == null ? new char[0] : settings.trustStorePassword.toCharArray();
				// An X509CertSelector with no criteria matches any certificate. A trust store with
				// no trusted certificate entries makes this constructor throw
				// InvalidAlgorithmParameterException, which is rethrown as it is.
				PKIXBuilderParameters parameters = new PKIXBuilderParameters(loadStore(settings.trustStorePath, password), new X509CertSelector());
				// With revocation checking off, no CRL or OCSP lookups happen while the
				// certificate path is checked.
				parameters.setRevocationEnabled(false);
				trustManagers = TrustManagerFactory.getInstance("PKIX");
				trustManagers.init(new CertPathTrustManagerParameters(parameters));
			}
			// A null key or trust manager array is passed as is. The third argument is null, so
			// the default source of randomness is used.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers == null ? null : keyManagers.getKeyManagers(),
					trustManagers == null ? null : trustManagers.getTrustManagers(), null);
			return context;
		}
		catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | FileNotFoundException e)
		{
			// This catch must come before the broader one: these exceptions are subclasses of
			// GeneralSecurityException and IOException and would otherwise be wrapped in an
			// MQException.
			throw e;
		}
		catch (GeneralSecurityException | IOException e)
		{
			TraceLogger.log(componentName, "createSslContext", "Error: " + e);
			// A wrong password, a corrupt store or an unrecoverable key ends up here. The original
			// exception is kept as the cause.
			MQException mqe = new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_SSL_INITIALIZATION_ERROR, this);
			mqe.initCause(e);
			throw mqe;
		}
	}
	//--------------------------------------------------------------------------
	private KeyStore loadStore(String path, char[] password) throws GeneralSecurityException, IOException
	{
		// The extension test ignores case, so "client.JKS" opens as JKS, while "client.p12" uses
		// the JVM's default store type.
		KeyStore store = KeyStore.getInstance(path.toLowerCase().endsWith(".jks") ? "JKS" : KeyStore.getDefaultType());
		// The stream is closed even when load fails. A path that does not exist throws
		// FileNotFoundException.
		try (InputStream in = new FileInputStream(path))
		{
			store.load(in, password);
		}
		return store;
	}
	//--------------------------------------------------------------------------
	private static boolean isEmpty(String value)
	{
		return value == null || value.trim().isEmpty();
	}
}
