/*
 * Checks the topic and subscription monitors through their table models. Each test opens a
 * subscription with MonitorStandIn.subscribeAndPublish, puts a selection dialog on the frame and
 * calls the start action with a null event. Table checks are polled through waitFor, and rowOf
 * finds a row by its first column. The finally block dismisses the frame before closing the
 * subscription.
 */
package com.calvovia.mqve.subscription.monitor;

import static com.calvovia.mqve.monitor.MonitorStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.core.model.AppContext;
import com.calvovia.mqve.monitor.MonitorStandIn;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.calvovia.mqve.openqueue.TopicToMonitorMaskDialog;
import com.ibm.mq.MQTopic;

import java.io.File;

import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Topic Monitor and Subscription Monitor: the selection dialog's Go runs the frame's start action,
 * whose task asks the stand-in queue manager for the topic or subscription status and fills the table.
 */
public class TopicMonitorsTest 
{
	@BeforeClass
	public static void setUp() throws Exception 
	{
		MonitorStandIn.setUp(TopicMonitorsTest.class);
	}

	@AfterClass
	public static void tearDown() 
	{
		MonitorStandIn.tearDown(TopicMonitorsTest.class);
	}

	private static int rowOf(TableModel model, String first) 
	{
		// The null test in the loop condition lets this be polled before the monitor has built its
		// model; no model or no match gives -1. Cells are trimmed before the prefix test.
		for (int row = 0; model != null && row < model.getRowCount(); row++) 
		{
			if (String.valueOf(model.getValueAt(row, 0)).trim().startsWith(first)) 
			{
				return row;
			}
		}
		return -1;
	}

	/** A topic selection of all topics of the profile, refreshed every second. */
	private static TopicToMonitorMaskDialog selection(TopicMonitorFrame frame, final AppContext profile, final boolean writeCsv) 
	{
		// The getters are overridden so that the dialog answers with the given profile, the topic
		// string # and a refresh rate of 1, and with the CSV flag passed in.
		return new TopicToMonitorMaskDialog(frame.resources, frame, null, TopicMonitorsTest.class) 
		{
			@Override
			public AppContext getSelectedMask() 
			{
				return profile;
			}

			@Override
			public String getSelectedTopic() 
			{
				return "#";
			}

			@Override
			public int getRefreshRate() 
			{
				return 1;
			}

			@Override
			public boolean isWriteCsv() 
			{
				return writeCsv;
			}
		};
	}

	@Test
	public void topicMonitorListsTheTopicWithItsSubscriber() throws Exception 
	{
		MQTopic subscription = MonitorStandIn.subscribeAndPublish("QMTM", 1);
		TopicMonitorFrame frame = new TopicMonitorFrame(1, TopicMonitorsTest.class);
		try 
		{
			final AppContext profile = MonitorStandIn.profile("QMTM");
			frame.topicSelectDialog = selection(frame, profile, false);
			new StartMonitoringAction(frame).actionPerformed(null);
			// The row is looked up by its topic string prefix because the table may list other
			// topics too.
			assertTrue(waitFor(() -> rowOf(frame.tableModel, "mon/prices") >= 0));
			int row = rowOf(frame.tableModel, "mon/prices");
			// Columns 1 and 7 of that row must read MON.PRICES and 1, and the frame title must end
			// with the queue manager name.
			assertEquals("MON.PRICES", String.valueOf(frame.tableModel.getValueAt(row, 1)).trim());
			assertEquals("1", String.valueOf(frame.tableModel.getValueAt(row, 7)).trim());
			assertTrue(frame.getTitle(), frame.getTitle().endsWith(" : QMTM"));
		}
		finally 
		{
			frame.dismiss();
			subscription.close();
		}
	}

	@Test
	public void topicMonitorWritesCsvUnderAProfileNameWithASpace() throws Exception 
	{
		MQTopic subscription = MonitorStandIn.subscribeAndPublish("QMTM", 1);
		TopicMonitorFrame frame = new TopicMonitorFrame(2, TopicMonitorsTest.class);
		try 
		{
			final AppContext profile = MonitorStandIn.profile("QMTM");
			// The profile name is changed to one that contains a space, and normalize is called
			// again after the change.
			profile.profileName = "QM TM";
			profile.normalize();
			frame.topicSelectDialog = selection(frame, profile, true);
			// The expected path keeps the space in the folder QM TM, while the slash of mon/prices
			// becomes %2F, joined to MON.PRICES by an underscore.
			File csv = new File(MonitorStandIn.settingsDir, "MQVE/TM/QM TM/mon%2Fprices_MON.PRICES.csv");
			new StartMonitoringAction(frame).actionPerformed(null);
			assertTrue(waitFor(csv::isFile));
		}
		finally 
		{
			frame.dismiss();
			subscription.close();
		}
	}

	@Test
	public void subscriptionMonitorListsTheSubscriptionWithItsMessageCount() throws Exception 
	{
		// Four messages are published; the single row must show the topic string in column 1 and 4
		// in column 5.
		MQTopic subscription = MonitorStandIn.subscribeAndPublish("QMSUBM", 4);
		SubscriptionMonitorFrame frame = new SubscriptionMonitorFrame(1, TopicMonitorsTest.class);
		try 
		{
			frame.topicSelector = MonitorStandIn.subscriptionDialog(false, frame, frame.messages, "QMSUBM", TopicMonitorsTest.class);
			new StartTopicAction(frame).actionPerformed(null);
			assertTrue(waitFor(() -> frame.tableModel != null && frame.tableModel.getRowCount() == 1));
			assertEquals("mon/prices", String.valueOf(frame.tableModel.getValueAt(0, 1)).trim());
			assertEquals("4", String.valueOf(frame.tableModel.getValueAt(0, 5)).trim());
		}
		finally 
		{
			frame.dismiss();
			subscription.close();
		}
	}
}
