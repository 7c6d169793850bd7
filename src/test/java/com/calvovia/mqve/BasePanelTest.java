/*
 * Tests BasePanel through Recorder, a subclass that records which handler each command reaches.
 * Other tests use panels built by withRows, whose QueueTableModel holds one string message per
 * text. selectNextMatch returns the row it selects and starts after the current selection, so
 * repeated calls walk the matches and wrap. compareWithFile returns the bundle's same text, or its
 * differ text followed by a byte offset.
 */
package com.calvovia.mqve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.mq.table.QueueTableModel;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The main window's commands reach the handler of the view type that carries them; find moves
 * to the next matching row after the selection and wraps, and search does the same in the message
 * descriptors; added rows extend the row markers and redraw the row numbers; compare with file
 * names the first byte where message and file differ.
 */
public class BasePanelTest
{
	/**
	 * Overrides only the handlers, so the command methods of BasePanel run unchanged and their
	 * choice shows in calls.
	 */
	static class Recorder extends BasePanel
	{
		final boolean topic;
		final List<String> calls = new ArrayList<String>();

		Recorder(boolean topic)
		{
			super(new BorderLayout());
			this.topic = topic;
		}

		@Override public boolean isTopicPanel() { return topic; }
		@Override public void handleMessageEdit() { calls.add("handleMessageEdit"); }
		@Override public void handleInsertMessage() { calls.add("handleInsertMessage"); }
		@Override public void handleQuery() { calls.add("handleQuery"); }
		@Override public void handleCutMessage() { calls.add("handleCutMessage"); }
		@Override public void confirmDeleteMessage() { calls.add("confirmDeleteMessage"); }
		@Override public void handleRefreshQueue() { calls.add("handleRefreshQueue"); }
		@Override public void onRefresh() { calls.add("onRefresh"); }
	}

	@Test
	public void commandsReachTheHandlerOfTheViewType()
	{
		Recorder queue = new Recorder(false);
		queue.editMessage();
		queue.insertMessage();
		queue.cutMessages();
		queue.refresh();
		// A queue view maps edit, insert, cut and refresh onto its own handlers one to one.
		assertEquals(List.of("handleMessageEdit", "handleInsertMessage", "handleCutMessage", "handleRefreshQueue"), queue.calls);

		Recorder topic = new Recorder(true);
		topic.editMessage();
		topic.insertMessage();
		topic.cutMessages();
		topic.refresh();
		// On a topic view each command lands on a different handler than on a queue view: edit
		// reaches handleInsertMessage and insert reaches handleQuery.
		assertEquals(List.of("handleInsertMessage", "handleQuery", "confirmDeleteMessage", "onRefresh"), topic.calls);
	}

	private static Recorder withRows(String... texts) throws Exception
	{
		List<MQMessage> messages = new ArrayList<MQMessage>();
		for (String text : texts)
		{
			MQMessage m = new MQMessage();
			m.format = "MQSTR   ";
			m.writeString(text);
			messages.add(m);
		}
		Recorder panel = new Recorder(false);
		// 1208 is the UTF-8 CCSID passed to the model.
		panel.tableModel = new QueueTableModel(messages, 1208, null, null, null, null, null);
		panel.table = new JTable(panel.tableModel);
		return panel;
	}

	@Test
	public void findSelectsTheNextMatchAndWraps() throws Exception
	{
		Recorder panel = withRows("alpha", "order 17", "beta", "ORDER 18");
		// "order" matches rows 1 and 3, row 3 only when case is ignored. With no selection the
		// first call finds row 1, the next continues to row 3, and the third wraps back to 1.
		assertEquals(1, panel.selectNextMatch("order", false));
		assertEquals(3, panel.selectNextMatch("order", false));
		assertEquals(1, panel.selectNextMatch("order", false));
	}

	@Test
	public void searchMqmdMatchesDescriptorFieldsNotTheBody() throws Exception
	{
		Recorder panel = withRows("reply to ORDERS", "plain", "plain");
		panel.tableModel.getMessage(2).correlationId[0] = (byte) 0xAB;
		panel.tableModel.getMessage(1).replyToQueueName = "ORDERS.REPLY";
		// Row 2's correlation id starts with byte 0xAB, so its hex form matches ab00. Row 0's body
		// contains ORDERS yet is skipped, and only row 1's reply-to queue matches orders, so the
		// next search wraps back to it.
		assertEquals(2, panel.selectNextMatch("ab00", true));
		assertEquals(1, panel.selectNextMatch("orders", true));
		assertEquals(1, panel.selectNextMatch("orders", true));
	}

	@Test
	public void addedRowsExtendTheMarkers()
	{
		Recorder panel = new Recorder(false);
		panel.rowMarker = new int[] { 0, -1 };
		// The two new rows are marked 1 after the existing markers, which stay as they were.
		panel.extendRowMarkers(2, 1);
		assertArrayEquals(new int[] { 0, -1, 1, 1 }, panel.rowMarker);
	}

	@Test
	public void rowNumbersAreRedrawnWhenRowsArrive() throws Exception
	{
		final int[] repaints = new int[1];
		Recorder panel = new Recorder(true);
		panel.rowHeaderList = new JList()
		{
			@Override
			public void repaint(long tm, int x, int y, int width, int height)
			{
				repaints[0]++;
			}
		};
		// Cleared after construction so only repaints caused by refreshControls count.
		repaints[0] = 0;
		panel.refreshControls();
		// An empty task run and waited for on the event thread lets any repaint that
		// refreshControls queued there happen first.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertTrue(repaints[0] > 0);
	}

	@Test
	public void compareNamesTheFirstDifferingByte() throws Exception
	{
		Recorder panel = withRows("order 17");
		panel.bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang.Lang");
		File file = File.createTempFile("body", ".txt");
		file.deleteOnExit();
		String differ = panel.bundle.getString("popup.comparediffer") + " ";

		Files.write(file.toPath(), "order 17".getBytes(StandardCharsets.UTF_8));
		assertEquals(panel.bundle.getString("popup.comparesame"), panel.compareWithFile(0, file));
		Files.write(file.toPath(), "order 18".getBytes(StandardCharsets.UTF_8));
		// "order 17" and "order 18" first differ at byte 7, the last digit.
		assertEquals(differ + 7, panel.compareWithFile(0, file));
		Files.write(file.toPath(), "order".getBytes(StandardCharsets.UTF_8));
		// A file that is a prefix of the body differs at its own length, here 5.
		assertEquals(differ + 5, panel.compareWithFile(0, file));
	}
}
