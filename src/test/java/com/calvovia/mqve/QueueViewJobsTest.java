/*
 * Drives one shared MainTableFrame through queue-view commands on the Swing event thread, with
 * StandInQueue objects as the queues whose messages are put, shown in a view and then drained for
 * checks. start saves the system properties, the settings directory and the stored MQMD columns,
 * points the settings at a new temporary directory and builds the frame; stop closes and disposes
 * the frame and writes all three back. Each test opens views through open, sends menu commands
 * through fire, polls for the result, and closes its views with CloseAllQ or CloseAllTopic.
 */
package com.calvovia.mqve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.update.QueueMessageJobsTest;
import com.calvovia.mq.update.StandInQueue;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A queue view's jobs, run through MainTableFrame against the IBM MQ stand-in: edit as XML and in
 * hex, select all, copy or cut and paste into another view, the MQMD column choice, and the follow toggle, which the
 * main window offers for topic views.
 */
public class QueueViewJobsTest
{
	/**
	 * Shared by every test and created, closed and disposed only inside invokeAndWait on the event
	 * thread.
	 */
	private static MainTableFrame frame;
	/**
	 * Read before any test runs, because chosenMqmdColumnsAreStoredAndShown overwrites the stored
	 * column choice and stop must write the earlier one back.
	 */
	private static String[] savedColumns;
	private static String savedDirectory;
	private static Properties savedProperties;

	@BeforeClass
	public static void start() throws Exception
	{
		// A clone is kept because MQVE.setSystemProperties changes the global properties, and a
		// plain reference would see those changes too.
		savedProperties = (Properties) System.getProperties().clone();
		ConnectionSettings settings = new ConnectionSettings(MQVE.class);
		savedDirectory = settings.getSettingsDirectory();
		// The temporary directory keeps settings written during the tests out of the directory
		// that was set before.
		settings.setSettingsDirectory(Files.createTempDirectory("queueview").toString());
		MQVE.setSystemProperties();
		savedColumns = new MaskPreferences(MQVE.class).getMqmdColumns();
		// invokeAndWait makes sure the frame exists before the first test runs.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame = new MainTableFrame(); }
		});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			// Views left open by a test that failed before its CloseAllQ are closed here as well.
			public void run() { frame.closeAll(); frame.dispose(); }
		});
		new MaskPreferences(MQVE.class).setColumns(savedColumns);
		new ConnectionSettings(MQVE.class).setSettingsDirectory(savedDirectory);
		System.setProperties(savedProperties);
	}

	/**
	 * Sends the same ActionEvent a menu item would and waits for actionPerformed to return; work
	 * that the command hands to other threads may still be running, which is why callers poll
	 * afterwards.
	 */
	private static void fire(final String command) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)); }
		});
	}

	/** Opens a view of the queue, which holds the given texts, and waits for its rows. */
	private static JTable open(StandInQueue queue, String... texts) throws Exception
	{
		for (String text : texts)
		{
			// Messages are put before the view opens, so the first load already holds them.
			queue.put("MQSTR   ", text.getBytes("UTF-8"), 0);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openQueue(StandInQueue.context(), queue.attributes(), false, true); }
		});
		// Polls at most 50 times 100 ms, about 5 s, until the table exists and holds at least one
		// row per text; on timeout it just goes on and the caller's assertions fail.
		for (int i = 0; i < 50 && (frame.currentPanel.getTable() == null || frame.currentPanel.getTable().getRowCount() < texts.length); i++)
		{
			Thread.sleep(100);
		}
		// An empty task on the event thread runs only after the events queued by the load, so the
		// table is current when returned.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		return frame.currentPanel.getTable();
	}

	private static List<String> texts(StandInQueue queue) throws Exception
	{
		List<String> texts = new ArrayList<String>();
		// Bodies are decoded as UTF-8, the charset open uses to write them.
		for (MQMessage message : queue.drain())
		{
			texts.add(new String(StandInQueue.body(message), "UTF-8"));
		}
		return texts;
	}

	/**
	 * Searches depth first, so the first match is the one nearest the top of the component tree; a
	 * matching component that is itself a container is searched too.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	@Test
	public void selectAllAndUnselectAllCoverEveryRow() throws Exception
	{
		JTable table = open(new StandInQueue("DEV.QUEUE.3"), "one", "two", "three");
		fire("SelectAll");
		assertEquals(3, table.getSelectedRowCount());
		fire("UnselectAll");
		assertEquals(0, table.getSelectedRowCount());
		fire("CloseAllQ");
	}

	@Test
	public void copiedMessagesArePastedIntoAnotherQueue() throws Exception
	{
		StandInQueue from = new StandInQueue("DEV.QUEUE.3");
		StandInQueue to = new StandInQueue("DEV.QUEUE.2");
		JTable table = open(from, "keep me", "copy me");
		// Only the second row is selected, so the clipboard must hold exactly one message.
		table.setRowSelectionInterval(1, 1);
		fire("CopyMsg");
		assertEquals(1, frame.getInternalClipboard().size());

		// The newly opened view becomes currentPanel, so PasteMsg targets DEV.QUEUE.2.
		open(to, "already here");
		fire("PasteMsg");
		// Two rows means the pasted message has joined "already here".
		for (int i = 0; i < 50 && frame.currentPanel.getTable().getRowCount() < 2; i++) Thread.sleep(100);
		fire("CloseAllQ");
		assertEquals(List.of("already here", "copy me"), texts(to));
		assertEquals(List.of("keep me", "copy me"), texts(from));
	}

	@Test
	public void cutMessagesLeaveTheQueueAndArePastedIntoAnother() throws Exception
	{
		StandInQueue from = new StandInQueue("DEV.QUEUE.3");
		StandInQueue to = new StandInQueue("DEV.QUEUE.2");
		JTable table = open(from, "stay", "move 1", "move 2");
		table.setRowSelectionInterval(1, 2);
		fire("CutMsg");
		// The cut asks for confirmation; setting the option pane's value answers Yes without
		// clicking a button.
		final QueueViewPanel view = (QueueViewPanel) frame.currentPanel;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { ((JOptionPane) view.confirmDialog.getContentPane()).setValue(JOptionPane.YES_OPTION); }
		});
		// The cut is done once the source holds at most one message ("stay").
		for (int i = 0; i < 50 && QueueMessageJobsTest.texts(from.name).size() > 1; i++) Thread.sleep(100);
		assertEquals(2, frame.getInternalClipboard().size());

		open(to, "first");
		fire("PasteMsg");
		// Three rows: "first" plus the two moved messages, appended in their original order.
		for (int i = 0; i < 50 && frame.currentPanel.getTable().getRowCount() < 3; i++) Thread.sleep(100);
		fire("CloseAllQ");
		assertEquals(List.of("first", "move 1", "move 2"), texts(to));
		assertEquals(List.of("stay"), texts(from));
	}

	/** Replaces the text of the editor's area and presses its OK button. */
	private static void edit(final Container editor, final String from, final String to) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// The first text area found depth first is taken as the editor's body.
				JTextArea area = all(editor, JTextArea.class).get(0);
				// With an empty from and to, String.replace returns the text unchanged, which lets
				// a caller press OK without editing.
				area.setText(area.getText().replace(from, to));
				for (AbstractButton button : all(editor, AbstractButton.class))
				{
					// Returns after the first OK, so any later button with the same label is never
					// clicked.
					if ("OK".equals(button.getText())) { button.doClick(); return; }
				}
			}
		});
	}

	@Test
	public void xmlAndHexEditsReplaceTheMessageOnTheQueue() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		JTable table = open(queue, "<a><b>old</b></a>", "beta");
		final QueueViewPanel view = (QueueViewPanel) frame.currentPanel;
		table.setRowSelectionInterval(0, 0);
		fire("EditXmlMsg");
		edit(view.xmlEditor.getContentPane(), "old", "new");
		table.setRowSelectionInterval(1, 1);
		fire("EditHexMsg");
		// The first hex edit puts a pair that is not hex; the editor must stay open, and the
		// second edit replaces that pair in the text the first left behind, giving the "Beta"
		// expected below.
		edit(view.hexEditor.getContentPane(), "62 65", "ZZ 65");
		assertTrue(view.hexEditor.isVisible());
		edit(view.hexEditor.getContentPane(), "ZZ 65", "42 65");
		fire("CloseAllQ");
		// Both edits replace their message in place, so the queue still holds two messages in the
		// original order.
		assertEquals(List.of("<a><b>new</b></a>", "Beta"), texts(queue));
	}

	@Test
	public void mqmdEditPutsTheMessageBackWithItsProperties() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		MQMessage tagged = new MQMessage();
		tagged.format = "MQSTR   ";
		tagged.setStringProperty("colour", "blue");
		tagged.writeString("tagged");
		// The tagged message is put with the MQ classes because it needs a message property, which
		// open's put does not set.
		MQQueue q = new MQQueueManager("QM1", new Hashtable<String, Object>()).accessQueue(queue.name, MQConstants.MQOO_OUTPUT, null, null, null);
		q.put(tagged, new MQPutMessageOptions());
		q.close();
		JTable table = open(queue, "plain");
		final QueueViewPanel view = (QueueViewPanel) frame.currentPanel;
		table.setRowSelectionInterval(0, 0);
		fire("EditMQMD");
		// OK with nothing changed
		edit(view.mqmdEditor.getContentPane(), "", "");
		fire("CloseAllQ");
		// The edited message is put back behind "plain", so it comes second when drained, and its
		// colour property must have survived.
		List<MQMessage> after = queue.drain();
		assertEquals("tagged", new String(StandInQueue.body(after.get(1)), "UTF-8"));
		assertEquals("blue", after.get(1).getStringProperty("colour"));
	}

	@Test
	public void chosenMqmdColumnsAreStoredAndShown() throws Exception
	{
		// Storing no columns first means the chosen one is the only column beyond the plain set.
		new MaskPreferences(MQVE.class).setColumns(new String[0]);
		final JTable table = open(new StandInQueue("DEV.QUEUE.3"), "x");
		fire("ShowMQMD");
		// Column count with MQMD shown and no chosen columns.
		int plain = table.getColumnCount();

		// invokeLater leaves the test thread free if the command waits on the chooser; the loop
		// then polls until the dialog is showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CustomizeMQMD")); }
		});
		for (int i = 0; i < 50 && (frame.columnChooserDialog == null || !frame.columnChooserDialog.isShowing()); i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (JCheckBox box : all(frame.columnChooserDialog.getContentPane(), JCheckBox.class))
				{
					// Ticks CorrelId and clears every other box.
					box.setSelected(box.getText().equals("CorrelId"));
				}
				for (AbstractButton button : all(frame.columnChooserDialog.getContentPane(), AbstractButton.class))
				{
					if ("OK".equals(button.getText())) { button.doClick(); return; }
				}
			}
		});
		// Flushes the events posted by the OK click before the checks.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertNull(frame.columnChooserDialog);
		assertArrayEquals(new String[] { "CorrelId" }, new MaskPreferences(MQVE.class).getMqmdColumns());
		// The chosen column is appended after the plain ones, at index plain.
		assertEquals(plain + 1, frame.currentPanel.getTable().getColumnCount());
		assertEquals("CorrelId", frame.currentPanel.getTable().getColumnModel().getColumn(plain).getHeaderValue());
		fire("CloseAllQ");
	}

	@Test
	public void followShowsTheNewestRowAfterARefresh() throws Exception
	{
		// 80 rows, so the last row (index 79) must be scrolled into view.
		String[] texts = new String[80];
		Arrays.fill(texts, "row");
		open(new StandInQueue("DEV.QUEUE.2"), texts);
		// Follow is set before the refresh, so the reload has to end on the newest row.
		frame.currentPanel.setFollowTable(true);
		fire("RefreshQ");
		for (int i = 0; i < 50 && !lastRowShown(); i++) Thread.sleep(100);
		assertTrue(lastRowShown());
		fire("CloseAllQ");
	}

	private static boolean lastRowShown()
	{
		JTable table = frame.currentPanel.getTable();
		// Row 79 is the last of 80; the row count check keeps a half-loaded table from passing.
		return table.getRowCount() == 80 && table.getVisibleRect().intersects(table.getCellRect(79, 0, true));
	}

	@Test
	public void followTogglesTheTopicViewsScrolling() throws Exception
	{
		final QueueStatusEvent topic = new QueueStatusEvent();
		topic.setTopicString("dev/follow");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openTopic(StandInQueue.context(), topic, false, true); }
		});
		JMenuItem found = null;
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
		{
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				// JMenu.getItem returns null for entries that are not menu items, such as
				// separators, hence the null check.
				if (menu.getItem(i) != null && "FollowTable".equals(menu.getItem(i).getActionCommand())) found = menu.getItem(i);
			}
		}
		final JMenuItem follow = found;
		// If no item has the FollowTable command, follow is null and this line fails the test.
		assertTrue(follow.isEnabled());
		// A topic view starts with auto scroll on, and each click on the item flips it.
		assertTrue(frame.currentPanel.isAutoScroll());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { follow.doClick(); } });
		assertFalse(frame.currentPanel.isAutoScroll());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { follow.doClick(); } });
		assertTrue(frame.currentPanel.isAutoScroll());
		fire("CloseAllTopic");
	}
}
