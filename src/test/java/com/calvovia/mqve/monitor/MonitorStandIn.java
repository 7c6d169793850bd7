package com.calvovia.mqve.monitor;

import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;

/**
 * Test helper of the monitor tests: a stand-in queue manager per monitor (monitor-standin.properties)
 * whose queues MON.Q1, MON.Q2 and MON.Q3 hold 0, 2 and 5 messages, and a profile that reaches it.
 */
public class MonitorStandIn 
{
	/** The settings directory of the tests' settings key, where the monitors write their CSV files. */
	public static File settingsDir;

	private static String savedConfig;

	/**
	 * Sets what the start class sets, points the stand-in at the monitor queue managers and the
	 * settings of the key class at a new directory.
	 */
	public static void setUp(Class key) throws Exception 
	{
		savedConfig = System.getProperty("mq.standin.config");
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		System.setProperty("Calvovia.Application.Name", "MQVE");
		System.setProperty("mq.standin.config",
			new File(MonitorStandIn.class.getResource("monitor-standin.properties").toURI()).getPath());
		settingsDir = Files.createTempDirectory("monitors").toFile();
		new ConnectionSettings(key).setSettingsDirectory(settingsDir.getPath());
	}

	/** Points the stand-in back at the queue managers it had and drops the settings of the key class. */
	public static void tearDown(Class key) 
	{
		if (savedConfig == null) 
		{
			System.clearProperty("mq.standin.config");
		}
		else 
		{
			System.setProperty("mq.standin.config", savedConfig);
		}
		new ConnectionSettings(key).remove();
	}

	/** The stored profile of the queue manager, as the selection dialog hands it on. */
	public static AppContext profile(String qmgr) 
	{
		AppContext profile = new AppContext();
		profile.profileName = qmgr;
		profile.qmgrName = qmgr;
		profile.hostName = "";
		profile.normalize();
		return profile;
	}

	/** Puts 0, 2 and 5 messages on MON.Q1, MON.Q2 and MON.Q3. */
	public static void fill(String qmgr) throws Exception 
	{
		put(qmgr, "MON.Q2", 2);
		put(qmgr, "MON.Q3", 5);
	}

	public static void put(String qmgr, String queueName, int count) throws Exception 
	{
		MQQueue queue = new MQQueueManager(qmgr, new Hashtable<String, Object>()).accessQueue(queueName, MQConstants.MQOO_OUTPUT, null, null, null);
		for (int i = 0; i < count; i++) 
		{
			MQMessage message = new MQMessage();
			message.writeString("message " + i);
			queue.put(message, new MQPutMessageOptions());
		}
		queue.close();
	}

	/** Opens a managed subscription on mon/prices and publishes count messages to it; the subscription stays open. */
	public static MQTopic subscribeAndPublish(String qmgr, int count) throws Exception 
	{
		MQQueueManager qm = new MQQueueManager(qmgr, new Hashtable<String, Object>());
		MQTopic subscription = qm.accessTopic("mon/prices", null, MQConstants.MQTOPIC_OPEN_AS_SUBSCRIPTION, MQConstants.MQSO_CREATE | MQConstants.MQSO_MANAGED);
		MQTopic publisher = qm.accessTopic("mon/prices", null, MQConstants.MQTOPIC_OPEN_AS_PUBLICATION, 0);
		for (int i = 0; i < count; i++) 
		{
			MQMessage message = new MQMessage();
			message.writeString("price " + i);
			publisher.put(message, new MQPutMessageOptions());
		}
		publisher.close();
		return subscription;
	}

	/** The queue selection dialog as the user left it: the profile picked in the fold panel and the mask typed. */
	public static QueueToMonitorMaskDialog queueDialog(AbstractOpenFrame frame, ResourceBundle bundle, String qmgr, final String mask, Class key) 
	{
		final AppContext profile = MonitorStandIn.profile(qmgr);
		QueueToMonitorMaskDialog dialog = new QueueToMonitorMaskDialog(false, bundle, frame, null, key) 
		{
			@Override
			public AppContext getSelectedProfile() 
			{
				return profile;
			}

			@Override
			public String getSelectedMask() 
			{
				return mask;
			}
		};
		dialog.setRefreshRate(1);
		dialog.setWriteCsv(false);
		return dialog;
	}

	/** A subscription mask dialog that picks the stand-in qmgr, every subscription, 1 second and no CSV. */
	public static SubscriptionToMonitorMaskDialog subscriptionDialog(boolean limitTo30, AbstractOpenFrame frame, ResourceBundle bundle, String qmgr, Class key) 
	{
		final AppContext profile = MonitorStandIn.profile(qmgr);
		return new SubscriptionToMonitorMaskDialog(limitTo30, bundle, frame, null, key) 
		{
			@Override
			public AppContext getSelectedResult() 
			{
				return profile;
			}

			@Override
			public String getSelectedMask() 
			{
				return "*";
			}

			@Override
			public int getRefreshRate() 
			{
				return 1;
			}

			@Override
			public boolean isWriteCsv() 
			{
				return false;
			}
		};
	}

	public static int valueOf(TableModel model, String queue, int column) 
	{
		for (int row = 0; row < model.getRowCount(); row++) 
		{
			if (queue.equals(String.valueOf(model.getValueAt(row, 0)).trim())) 
			{
				return Integer.parseInt(String.valueOf(model.getValueAt(row, column)).trim());
			}
		}
		return -1;
	}

	/** Waits up to 15 seconds for the condition; returns whether it came true. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException 
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) 
		{
			if (System.currentTimeMillis() > end) 
			{
				return false;
			}
			Thread.sleep(100);
		}
		return true;
	}

	/** The chart panel a visual monitor shows, or null before its first sample. */
	public static ChartPanel chartPanel(Container container) 
	{
		for (Component c : container.getComponents()) 
		{
			if (c instanceof ChartPanel) 
			{
				return (ChartPanel) c;
			}
			if (c instanceof Container) 
			{
				ChartPanel found = chartPanel((Container) c);
				if (found != null) 
				{
					return found;
				}
			}
		}
		return null;
	}
}
