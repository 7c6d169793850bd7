/*
 * Exercises the profile store through one QMgrConnection opened on a fresh temporary directory
 * before each test and closed after it, so every test starts with an empty QMgrInfo.db. Groups,
 * profiles and favorites are added through the store and read back through its lookups, which
 * return -1 for a name that is absent. One test closes the store and opens the written file again
 * to show that the data lasts.
 */
package com.calvovia.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.common.model.ContextOption;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the profile store QMgrInfo.db.
 */
public class QMgrConnectionTest
{
	private File           dir;
	private QMgrConnection store;

	@Before
	public void open() throws Exception
	{
		dir = Files.createTempDirectory("qmgrinfo").toFile();
		// The constructor gets the directory here, while the reopen in the first test passes the
		// database file itself; the reopened store still finds P1, so both paths reach the same
		// QMgrInfo.db.
		store = new QMgrConnection(dir.getPath());
		store.open();
	}

	@After
	public void close()
	{
		store.close();
	}

	private static AppContext profile(String name, String qmgr)
	{
		AppContext p = new AppContext();
		p.profileName = name;
		p.qmgrName = qmgr;
		p.hostName = "localhost";
		p.port = 1414;
		p.password = "secret";
		return p;
	}

	@Test
	public void newDatabaseIsCreatedEmptyAndKeepsWhatWasStored() throws Exception
	{
		assertEquals(0, store.getGroups().length);
		store.addProfile(profile("P1", "QM1"), "G1");
		// Closing before reopening lets the second connection read what the first wrote; the
		// reopened profile keeps its password and has its name field set from the profile name.
		store.close();

		assertTrue(new File(dir, "QMgrInfo.db").exists());
		QMgrConnection again = new QMgrConnection(new File(dir, "QMgrInfo.db").getPath());
		again.open();
		AppContext p = again.getAppContext("P1");
		assertEquals("QM1", p.qmgrName);
		assertEquals("secret", p.password);
		assertEquals("P1", p.name);
		assertEquals("G1", again.getGroups()[0].toString());
		again.close();
	}

	@Test
	public void groupAndProfileNamesAreUnique()
	{
		store.addGroup("G1");
		// The second G1 and the second P1 are ignored rather than replacing the first ones: the
		// group count stays 1 and P1 still points at QM1, not QM2.
		store.addGroup("G1");
		store.addProfile(profile("P1", "QM1"), "G1");
		store.addProfile(profile("P1", "QM2"), "G1");

		assertEquals(1, store.getGroups().length);
		assertEquals(1, store.getQMgrCount("G1"));
		assertEquals("QM1", store.getContext("P1").qmgrName);
		assertEquals(-1, store.findGroup("G2"));
		assertEquals(-1, store.findProfile("P2"));
	}

	@Test
	public void groupsAndProfilesKeepTheOrderTheyWereAddedIn()
	{
		store.addGroup("Zeta");
		store.addGroup("Alpha");
		store.addProfile(profile("B", "QM1"), "Zeta");
		store.addProfile(profile("A", "QM2"), "Zeta");

		// Groups come back in the order they were added, Zeta before Alpha, so nothing sorts them
		// by name.
		ContextOption[] groups = store.getGroups();
		assertEquals("Zeta", groups[0].toString());
		assertEquals("Alpha", groups[1].toString());
		assertEquals("B", ((AppContext) store.getProfiles("Zeta").get(0)).profileName);
	}

	@Test
	public void profilesOfADeletedGroupMoveToDefaultWhichIsCreated()
	{
		store.addProfile(profile("P1", "QM1"), "G1");
		store.addProfile(profile("P2", "QM2"), "G1");

		// Moving to a group that does not exist yet creates it, and the emptied source group is
		// removed, leaving both profiles under default.
		store.moveProfiles("G1", "default");

		assertEquals(-1, store.findGroup("G1"));
		assertTrue(store.findGroup("default") != -1);
		assertEquals(2, store.getQMgrCount("default"));
	}

	@Test
	public void favoritesKeepTheirOrderAndASavedOrderReplacesIt()
	{
		QueueAttributes q1 = new QueueAttributes();
		q1.setQueueName("Q1");
		q1.setQMgrName("QM1");
		QueueStatusEvent t1 = new QueueStatusEvent();
		t1.setTopicString("A/B");
		t1.setQMgrName("QM1");
		QueueAttributes q2 = new QueueAttributes();
		q2.setQueueName("Q2");
		q2.setQMgrName("QM2");
		store.addQueueFavorite(q1);
		store.addTopicFavorite(t1);
		store.addQueueFavorite(q2);

		// Each favorite row holds the queue or topic object at index 1 and the queue manager name
		// at index 2, in the order added: Q1, A/B, Q2.
		Object[][] favs = store.getFavorites();
		assertEquals("Q1", ((QueueAttributes) favs[0][1]).getQueueName());
		assertEquals("A/B", ((QueueStatusEvent) favs[1][1]).getTopicString());
		assertEquals("QM2", favs[2][2]);

		// Saving a new array replaces the whole list, so the topic favorite left out is gone and
		// only Q2 then Q1 remain.
		store.saveFavorites(new Object[][] {favs[2], favs[0]});
		favs = store.getFavorites();
		assertEquals(2, favs.length);
		assertEquals("Q2", ((QueueAttributes) favs[0][1]).getQueueName());
		assertEquals("Q1", ((QueueAttributes) favs[1][1]).getQueueName());
	}

	@Test
	public void aFavoriteFindsItsProfileByQueueManagerName()
	{
		store.addProfile(profile("P1", "QM1"), "G1");
		// getContext accepts a queue manager name as well as a profile name, so QM1 leads to the
		// profile P1.
		assertEquals("P1", store.getContext("QM1").profileName);
	}
}
