/*
 * Points the MQ classes at a properties file written once for the class, which declares queue
 * managers QMH and QMOLD with their CCSID and command level, then connects MQHandler to them with
 * and without a host name. Each test builds a new handler, and its queue manager is disconnected
 * after the test when a connection was made.
 */
package com.calvovia.mq.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvovia.core.model.AppContext;
import com.ibm.mq.MQException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connecting a worker to a queue manager of the IBM MQ stand-in, through the bindings path and the
 * client path of MQHandler.connect().
 */
public class MQHandlerTest
{
	private MQHandler handler;

	@BeforeClass
	public static void configure() throws Exception
	{
		File config = File.createTempFile("mq-standin-handler", ".properties");
		config.deleteOnExit();
		Files.write(config.toPath(), ("queueManagers=QMH,QMOLD\n"
				+ "QMH.ccsid=819\nQMH.commandLevel=940\nQMH.local=APP.QUEUE\n"
				+ "QMOLD.commandLevel=600\n").getBytes(StandardCharsets.ISO_8859_1));
		// The file is named in this system property before the first connect, so the queue
		// managers it declares are found.
		System.setProperty("mq.standin.config", config.getPath());
		System.setProperty("Calvovia.Application.Name", "MQHandlerTest");
	}

	@AfterClass
	public static void restoreConfiguration()
	{
		System.clearProperty("mq.standin.config");
	}

	@After
	public void disconnect() throws MQException
	{
		// A failed connect leaves queueManager null, so there is nothing to disconnect.
		if (handler != null && handler.queueManager != null)
		{
			handler.queueManager.disconnect();
		}
	}

	private static AppContext profile(String qmgrName, String hostName)
	{
		AppContext profile = new AppContext();
		profile.qmgrName = qmgrName;
		profile.hostName = hostName;
		profile.port = 1414;
		profile.channelName = "DEV.APP.SVRCONN";
		profile.qmgrType = 'D';
		return profile;
	}

	private MQHandler handler(AppContext profile)
	{
		handler = new MQHandler(profile, ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"));
		return handler;
	}

	@Test
	public void bindingsPathConnectsByName() throws Exception
	{
		// A null host name takes the bindings path; connect copies the queue manager's command
		// level, 940 here, into the profile.
		AppContext profile = profile("QMH", null);
		assertTrue(handler(profile).connect());
		assertEquals(819, handler.getCCSID());
		assertEquals(940, profile.commandLevel);
		assertTrue(handler.propertiesEnabled);
	}

	@Test
	public void clientPathConnectsByName() throws Exception
	{
		// A host name takes the client path, which reaches the same queue manager QMH with the
		// same CCSID 819.
		assertTrue(handler(profile("QMH", "localhost")).connect());
		assertEquals(819, handler.getCCSID());
		assertEquals("QMH", handler.queueManager.getName());
	}

	@Test
	public void commandLevel600LeavesMessagePropertyOptionsOff() throws Exception
	{
		// At command level 600 message property handling is neither supported nor enabled.
		assertTrue(handler(profile("QMOLD", null)).connect());
		assertFalse(handler.propertiesEnabled);
		assertFalse(handler.propertiesSupported);
	}

	@Test
	public void missingKeyStoreStopsTheTlsClientConnection() throws Exception
	{
		AppContext profile = profile("QMH", "localhost");
		// Setting a cipher makes the client path need the key store, and the
		// IllegalArgumentException names the missing file before any queue manager object is kept.
		profile.sslCipher = "TLS_AES_128_GCM_SHA256";
		profile.keyStorePath = new File(System.getProperty("java.io.tmpdir"), "no-such-store.p12").getPath();
		try
		{
			handler(profile).connect();
			fail("connected without its key store");
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-store.p12"));
		}
		assertEquals(null, handler.queueManager);
	}

	@Test
	public void unknownQueueManagerFailsWithNameError() throws Exception
	{
		try
		{
			handler(profile("NO.SUCH.QMGR", "localhost")).connect();
			fail("connected to an unknown queue manager");
		}
		catch (MQException e)
		{
			// An unknown name fails with completion code 2 and reason 2058, and afterwards
			// getCCSID reports -2.
			assertEquals(2, e.completionCode);
			assertEquals(2058, e.reasonCode);
		}
		assertEquals(-2, handler.getCCSID());
	}
}
