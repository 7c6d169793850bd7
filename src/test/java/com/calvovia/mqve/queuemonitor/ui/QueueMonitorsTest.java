/*
 * Drives the three queue monitor frames end to end. Each test builds a frame and gives it a queue
 * selection dialog made by MonitorStandIn for one queue manager and the MON.* mask. It then calls
 * the start action directly with a null event, as the dialog's Go would. The monitor fills its
 * table model from its own task, so every table check is polled through waitFor. The CSV checks
 * look for files under MonitorStandIn.settingsDir. Each frame is dismissed in a finally block, and
 * setUp and tearDown bracket the whole class with MonitorStandIn.
 */
package com.calvovia.mqve.queuemonitor.ui;

import static com.calvovia.mqve.monitor.MonitorStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.mqve.monitor.MonitorStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queue Monitor, Queue Statistics Monitor and Queue Status Monitor: the selection dialog's Go runs
 * the frame's start action, whose task polls the stand-in queue manager and fills the frame's table.
 */
public class QueueMonitorsTest 
{
	@BeforeClass
	public static void setUp() throws Exception 
	{
		MonitorStandIn.setUp(QueueMonitorsTest.class);
	}

	@AfterClass
	public static void tearDown() 
	{
		MonitorStandIn.tearDown(QueueMonitorsTest.class);
	}

	@Test
	public void queueMonitorListsTheDepthsFollowsAPutAndWritesCsv() throws Exception 
	{
		// After fill, the checks below expect QMQM to hold MON.Q1, MON.Q2 and MON.Q3, reading 0, 2
		// and 5 in column 1.
		MonitorStandIn.fill("QMQM");
		QueueMonitorFrame frame = new QueueMonitorFrame(1, QueueMonitorsTest.class);
		try 
		{
			// The dialog is placed on the frame's field before the action runs, in place of the
			// choices a user would make.
			frame.queueSelectionDialog = MonitorStandIn.queueDialog(frame, frame.resourceBundle, "QMQM", "MON.*", QueueMonitorsTest.class);
			frame.queueSelectionDialog.setWriteCsv(true);
			// The CSV files are looked for in the settings folder under MQVE/QM/ followed by the
			// queue manager name, one file per queue named after the queue.
			File csvDir = new File(MonitorStandIn.settingsDir, "MQVE/QM/QMQM");
			new StartMonitoringAction(frame).actionPerformed(null);

			// The null check comes first because the model does not exist until the monitor has
			// produced results; the second test shows it stays null when no queue matches.
			assertTrue(waitFor(() -> frame.tableModel != null && frame.tableModel.getRowCount() == 3));
			assertEquals(0, MonitorStandIn.valueOf(frame.tableModel, "MON.Q1", 1));
			assertEquals(2, MonitorStandIn.valueOf(frame.tableModel, "MON.Q2", 1));
			assertEquals(5, MonitorStandIn.valueOf(frame.tableModel, "MON.Q3", 1));
			assertEquals(10, MonitorStandIn.valueOf(frame.tableModel, "MON.Q3", 6));

			// One message put on MON.Q1, which read 0 above, must show up on a later poll as 1.
			MonitorStandIn.put("QMQM", "MON.Q1", 1);
			assertTrue(waitFor(() -> MonitorStandIn.valueOf(frame.tableModel, "MON.Q1", 1) == 1));
			String csv = new String(Files.readAllBytes(new File(csvDir, "MON.Q3.csv").toPath()));
			// The CSV written for MON.Q3 must hold the 5 its row shows, followed by two zero
			// fields; the CSV text is the failure message.
			assertTrue(csv, csv.contains(",5,0,0,"));
		}
		finally 
		{
			// The frame is dismissed even when a check fails, so it does not outlive the test.
			frame.dismiss();
		}
	}

	@Test
	public void maskMatchingNothingStopsTheQueueMonitor() throws Exception 
	{
		QueueMonitorFrame frame = new QueueMonitorFrame(2, QueueMonitorsTest.class);
		try 
		{
			// QMNONE is never filled, and the NOTHING.* mask is expected to match no queue.
			frame.queueSelectionDialog = MonitorStandIn.queueDialog(frame, frame.resourceBundle, "QMNONE", "NOTHING.*", QueueMonitorsTest.class);
			new StartMonitoringAction(frame).actionPerformed(null);
			// With nothing to monitor, the frame is expected to mark itself stopped and clear its
			// thread without ever creating a table model.
			assertTrue(waitFor(() -> frame.monitoringStopped && frame.monitorThread == null));
			assertNull(frame.tableModel);
		}
		finally 
		{
			frame.dismiss();
		}
	}

	@Test
	public void statisticsMonitorShowsThePutsSinceTheLastReset() throws Exception 
	{
		MonitorStandIn.fill("QMQSM");
		QueueStatisticsFrame frame = new QueueStatisticsFrame(1, QueueMonitorsTest.class);
		try 
		{
			frame.queueSelectionDialog = MonitorStandIn.queueDialog(frame, frame.bundle, "QMQSM", "MON.*", QueueMonitorsTest.class);
			new StartMonitoringAction2(frame).actionPerformed(null);
			assertTrue(waitFor(() -> frame.queueTableModel != null && frame.queueTableModel.getRowCount() == 3));
			assertEquals(5, MonitorStandIn.valueOf(frame.queueTableModel, "MON.Q3", 3));

			MonitorStandIn.put("QMQSM", "MON.Q1", 3);
			// The column first shows the 3 puts and then falls back to 0 on a later poll, because
			// it counts puts only since the last reset.
			assertTrue(waitFor(() -> MonitorStandIn.valueOf(frame.queueTableModel, "MON.Q1", 1) == 3));
			assertTrue(waitFor(() -> MonitorStandIn.valueOf(frame.queueTableModel, "MON.Q1", 1) == 0));
		}
		finally 
		{
			frame.dismiss();
		}
	}

	@Test
	public void statusMonitorShowsDepthHandlesAndLastPutAndAppendsToANewCsv() throws Exception 
	{
		MonitorStandIn.fill("QMQSTM");
		QueueStatusFrame frame = new QueueStatusFrame(1, QueueMonitorsTest.class);
		try 
		{
			frame.dialog = MonitorStandIn.queueDialog(frame, frame.bundle, "QMQSTM", "MON.*", QueueMonitorsTest.class);
			frame.dialog.setWriteCsv(true);
			// Append mode is on although the file does not exist yet; the test expects the file to
			// be created anyway.
			frame.dialog.setAppendCsv(true);
			File csv = new File(MonitorStandIn.settingsDir, "MQVE/QSTM/QMQSTM/MON.Q2.csv");
			new StartMonitorAction(frame).actionPerformed(null);
			assertTrue(waitFor(csv::isFile));
			assertTrue(waitFor(() -> frame.queueTableModel != null && frame.queueTableModel.getRowCount() == 3));
			assertEquals(2, MonitorStandIn.valueOf(frame.queueTableModel, "MON.Q2", 1));
			assertEquals(0, MonitorStandIn.valueOf(frame.queueTableModel, "MON.Q2", 2));
			// Column 4 holds the last put date. It must be empty for MON.Q1 and shaped as four
			// digits, two and two joined by dashes for the other two queues.
			for (int row = 0; row < 3; row++) 
			{
				String lastPutDate = String.valueOf(frame.queueTableModel.getValueAt(row, 4)).trim();
				boolean empty = "MON.Q1".equals(String.valueOf(frame.queueTableModel.getValueAt(row, 0)).trim());
				assertTrue(lastPutDate, empty ? lastPutDate.isEmpty() : lastPutDate.matches("\\d{4}-\\d\\d-\\d\\d"));
			}
		}
		finally 
		{
			frame.dismiss();
		}
	}
}
