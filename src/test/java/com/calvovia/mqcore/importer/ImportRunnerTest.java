/*
 * Drives ImportRunner over files written into a temporary folder and checks the result in a
 * QMgrConnection store opened there for each test. Each import returns how many profiles it added:
 * 0 when all were already present and -1 for a file it cannot read as its format. A listener
 * records the action commands the runner sends out. The binary case builds its table by hand with
 * the record layout offsets ImportRunner exposes.
 */
package com.calvovia.mqcore.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.MQVE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each import source read through ImportRunner into a real profile store: the profiles land in
 * a group named after the source, the dock is asked to rebuild, and a file not of the format is
 * refused without adding anything.
 */
public class ImportRunnerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private QMgrConnection store;
	private final List<String> commands = new ArrayList<String>();
	private ImportRunner runner;

	@Before
	public void setUp() throws Exception
	{
		// A new store per test in its own data folder, so groups and profiles never carry over
		// between tests.
		store = new QMgrConnection(dir.newFolder("data").getPath());
		store.open();
		// Keeps every action command in order; only an import that added profiles is expected to
		// send one.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) { commands.add(e.getActionCommand()); }
		};
		runner = new ImportRunner(store, new WindowSettings(MQVE.class), new ConnectionSettings(MQVE.class),
				ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"), null, listener);
	}

	@After
	public void tearDown()
	{
		store.close();
	}

	private File write(String name, String text) throws Exception
	{
		File f = dir.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void ccdtJsonAddsOneProfilePerClientChannel() throws Exception
	{
		File f = write("site.json", "{\"channel\":["
				+ "{\"name\":\"APP.SVRCONN\",\"type\":\"clientConnection\",\"clientConnection\":{\"connection\":[{\"host\":\"mq1.example\",\"port\":1414}],\"queueManager\":\"QM1\"}},"
				+ "{\"name\":\"APP2.SVRCONN\",\"type\":\"clientConnection\",\"clientConnection\":{\"connection\":[{\"host\":\"mq2.example\",\"port\":1420}],\"queueManager\":\"QM2\"}}]}");

		// Two client-connection channels give two profiles, filed under the group named after the
		// file, site.
		assertEquals(2, runner.importCCDTJson(f));
		AppContext qm2 = store.getContext("QM2");
		assertEquals("mq2.example", qm2.hostName);
		assertEquals(1420, qm2.port);
		assertEquals("APP2.SVRCONN", qm2.channelName);
		assertEquals(2, store.getProfiles("site").size());
		assertEquals("RebuildQMgrDock", commands.get(0));

		// The same file again adds nothing, and the dock is left alone.
		assertEquals(0, runner.importCCDTJson(f));
		assertEquals(1, commands.size());
	}

	@Test
	public void fileNotOfTheFormatIsRefused() throws Exception
	{
		assertEquals(-1, runner.importCCDTJson(write("notes.json", "just some text")));
		assertEquals(-1, runner.importCCDTBinary(write("notes.tab", "just some text")));
		assertEquals(-1, runner.importMQVE(write("notes.properties", "title=hello world")));
		assertEquals(0, store.getGroups().length);
		assertTrue(commands.isEmpty());
	}

	@Test
	public void binaryCcdtFindsEachClientConnectionDefinition() throws Exception
	{
		// A 64-byte lead-in, then two fixed-length records back to back at offsets 64 and 64 +
		// CD_LENGTH.
		byte[] data = new byte[64 + 2 * ImportRunner.CD_LENGTH];
		record(data, 64, "CH.ONE", "QMA", "hosta(1415)");
		record(data, 64 + ImportRunner.CD_LENGTH, "CH.TWO", "QMB", "hostb");
		File f = dir.newFile("AMQCLCHL.TAB");
		Files.write(f.toPath(), data);

		// The port comes from the parentheses of the connection name: hosta(1415) gives host hosta
		// and port 1415, while hostb has none and gets 1414.
		assertEquals(2, runner.importCCDTBinary(f));
		AppContext a = store.getContext("QMA");
		assertEquals("hosta", a.hostName);
		assertEquals(1415, a.port);
		assertEquals("CH.ONE", a.channelName);
		assertEquals(1414, store.getContext("QMB").port);
	}

	private static void record(byte[] data, int at, String channel, String qmgr, String connection)
	{
		// The buffer wraps the same array, so putInt writes straight into data, low byte first.
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Names are padded with spaces to their full field widths of 20, 48 and 264; ISO-8859-1
		// gives one byte per character, so those widths are byte counts.
		put(data, at, String.format("%-20s", channel));
		// The version field is set to 11 as written, and the type field holds CLIENT_CONNECTION,
		// the kind of record the test expects to be counted.
		b.putInt(at + ImportRunner.CD_VERSION, 11);
		b.putInt(at + ImportRunner.CD_TYPE, ImportRunner.CLIENT_CONNECTION);
		put(data, at + ImportRunner.CD_QMGR_NAME, String.format("%-48s", qmgr));
		put(data, at + ImportRunner.CD_CONNECTION_NAME, String.format("%-264s", connection));
	}

	private static void put(byte[] data, int at, String text)
	{
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(bytes, 0, data, at, bytes.length);
	}

	@Test
	public void ownProfileFileKeepsItsGroups() throws Exception
	{
		// The first line names group Production and its members separated by semicolons; each
		// following line is one profile whose semicolon fields begin with host, A, channel, queue
		// manager and port.
		File f = write("export.properties",
				"Production=QMP1;QMP2\n"
				+ "QMP1=prod1.example;A;PROD.SVRCONN;QMP1;1414;;;;;;;;;;;;;false\n"
				+ "QMP2=prod2.example;A;PROD.SVRCONN;QMP2;1415;;;;;;;;;;;;;false\n");

		assertEquals(2, runner.importMQVE(f));
		assertEquals(2, store.getProfiles("Production").size());
		assertEquals("prod2.example", store.getContext("QMP2").hostName);
		assertEquals(1415, store.getContext("QMP2").port);
	}

	@Test
	public void localQueueManagersComeFromMqsIni() throws Exception
	{
		// A location with no file behind it adds no group.
		runner.mqsIniLocations = new String[] { new File(dir.getRoot(), "missing.ini").getPath() };
		runner.importLocalQMgrs();
		assertEquals(0, store.getGroups().length);

		// One QueueManager stanza yields one profile named LOCAL.QM with no host name.
		runner.mqsIniLocations = new String[] { write("mqs.ini",
				"AllQueueManagers:\n   DefaultPrefix=/var/mqm\nQueueManager:\n   Name=LOCAL.QM\n   Prefix=/var/mqm\n   Directory=LOCAL!QM\n").getPath() };
		runner.importLocalQMgrs();
		AppContext local = store.getContext("LOCAL.QM");
		assertNotNull(local);
		assertTrue(local.hostName == null || local.hostName.isEmpty());
	}
}
