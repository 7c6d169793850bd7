/*
 * Checks the three chart monitors by reading the JFreeChart plot in the frame's content pane. Each
 * line of the chart is a TimeSeriesCollection dataset whose first series is keyed by the queue or
 * subscription name. The tests set the frame's selection dialog and call the start action with a
 * null event. They then poll through waitFor until each line has enough points, and dismiss the
 * frame in a finally block.
 */
package com.calvovia.mqve.queuestats;

import static com.calvovia.mqve.monitor.MonitorStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.mqve.monitor.MonitorStandIn;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.ibm.mq.MQTopic;

import java.util.TreeSet;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Visual Queue Depth, Visual Queue Statistics and Visual Subscription Rate: the selection dialog's
 * Go runs the frame's start action, whose task samples the stand-in queue manager and the frame
 * draws one line per queue or subscription.
 */
public class VisualMonitorsTest 
{
	@BeforeClass
	public static void setUp() throws Exception 
	{
		MonitorStandIn.setUp(VisualMonitorsTest.class);
	}

	@AfterClass
	public static void tearDown() 
	{
		MonitorStandIn.tearDown(VisualMonitorsTest.class);
	}

	/** The names of the chart's lines once it has the given number of points on each, or null. */
	private static TreeSet<String> lines(JFrame frame, int points) 
	{
		// Returns null until the chart panel exists and the first series of every dataset has at
		// least the given number of points, so callers keep polling. A TreeSet sorts the names, so
		// the result does not depend on dataset order.
		ChartPanel panel = MonitorStandIn.chartPanel(frame.getContentPane());
		if (panel == null) 
		{
			return null;
		}
		XYPlot plot = panel.getChart().getXYPlot();
		TreeSet<String> names = new TreeSet<>();
		for (int i = 0; i < plot.getDatasetCount(); i++) 
		{
			TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset(i);
			// Only series 0 of each dataset is read, so each dataset is taken to be one line.
			if (dataset == null || dataset.getSeries(0).getItemCount() < points) 
			{
				return null;
			}
			names.add(String.valueOf(dataset.getSeriesKey(0)));
		}
		return names;
	}

	private static Number lastValue(JFrame frame, String line) 
	{
		// Expects the chart to exist. It finds the dataset keyed by the line name and returns the
		// value of that series' newest item, or null when no dataset has that key.
		XYPlot plot = MonitorStandIn.chartPanel(frame.getContentPane()).getChart().getXYPlot();
		for (int i = 0; i < plot.getDatasetCount(); i++) 
		{
			TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset(i);
			if (line.equals(dataset.getSeriesKey(0))) 
			{
				return dataset.getSeries(0).getDataItem(dataset.getSeries(0).getItemCount() - 1).getValue();
			}
		}
		return null;
	}

	@Test
	public void queueDepthDrawsALinePerQueue() throws Exception 
	{
		MonitorStandIn.fill("QMVQD");
		VisualQueueDepthFrame frame = new VisualQueueDepthFrame(1, VisualMonitorsTest.class);
		try 
		{
			frame.queueSelector = MonitorStandIn.queueDialog(frame, frame.messages, "QMVQD", "MON.*", VisualMonitorsTest.class);
			new StartQueueDepthAction(frame).actionPerformed(null);
			// Waits for two points on every line before checking the sorted names and MON.Q3's
			// latest value of 5.
			assertTrue(waitFor(() -> lines(frame, 2) != null));
			assertEquals("[MON.Q1, MON.Q2, MON.Q3]", lines(frame, 2).toString());
			assertEquals(5, lastValue(frame, "MON.Q3").intValue());
		}
		finally 
		{
			frame.dismiss();
		}
	}

	@Test
	public void queueStatisticsDrawsThePutRatePerQueue() throws Exception 
	{
		VisualQueueStatisticsFrame frame = new VisualQueueStatisticsFrame(1, VisualMonitorsTest.class);
		try 
		{
			frame.settingsDialog = MonitorStandIn.queueDialog(frame, frame.resources, "QMVQS", "MON.*", VisualMonitorsTest.class);
			frame.settingsDialog.setRateType('P');
			new StartStatisticsAction(frame).actionPerformed(null);
			assertTrue(waitFor(() -> lines(frame, 1) != null));
			assertEquals("[MON.Q1, MON.Q2, MON.Q3]", lines(frame, 1).toString());
			// Four messages put on MON.Q2 must come through as a latest value of 4 on its line.
			MonitorStandIn.put("QMVQS", "MON.Q2", 4);
			assertTrue(waitFor(() -> lastValue(frame, "MON.Q2").intValue() == 4));
		}
		finally 
		{
			frame.dismiss();
		}
	}

	@Test
	public void subscriptionRateDrawsALinePerSubscription() throws Exception 
	{
		// Subscribes on QMVSR and publishes 3 messages; the returned topic handle is closed after
		// the frame in the finally block.
		MQTopic subscription = MonitorStandIn.subscribeAndPublish("QMVSR", 3);
		VisualSubscriptionRateFrame frame = new VisualSubscriptionRateFrame(1, VisualMonitorsTest.class);
		try 
		{
			frame.settingsDialog = MonitorStandIn.subscriptionDialog(true, frame, frame.messages, "QMVSR", VisualMonitorsTest.class);
			new StartRateAction(frame).actionPerformed(null);
			assertTrue(waitFor(() -> lines(frame, 1) != null));
			assertEquals(1, lines(frame, 1).size());
			String line = lines(frame, 1).first();
			// The single line's name must end with :::mon/prices, and its latest value must be 3,
			// the number published above.
			assertTrue(line, line.endsWith(":::mon/prices"));
			assertEquals(3, lastValue(frame, line).intValue());
		}
		finally 
		{
			frame.dismiss();
			subscription.close();
		}
	}
}
