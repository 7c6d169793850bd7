/*
 * Drives topic views of one shared MainTableFrame against queue manager QM1: each test opens a
 * TopicMessagesPanel through openTopic, publishes with the MQ classes on its own connection, and
 * polls the panel's table model on the event thread. start and stop save and restore the system
 * properties and the settings directory around a temporary one. closeTopics runs after every test,
 * closing all topic views and removing the stored preferences such as the row limit and backup
 * defaults, so no test sees another's settings. Reads of panel state go through onEdt.
 */
package com.calvovia.mqve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.messages.tasks.topic.BackupTask;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.ui.panel.header.MessagePanel;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of a topic view (61 to 71 that publish or change rows in the view), run through
 * MainTableFrame.openTopic and TopicMessagesPanel as the program joins them, against the IBM MQ
 * stand-in's queue manager QM1.
 */
public class TopicMessagesPanelTest
{
	private static Properties savedProperties;
	private static String savedDirectory;
	private static MainTableFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		savedProperties = (Properties) System.getProperties().clone();
		ConnectionSettings settings = new ConnectionSettings(MQVE.class);
		savedDirectory = settings.getSettingsDirectory();
		settings.setSettingsDirectory(Files.createTempDirectory("topicview").toString());
		MQVE.setSystemProperties();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame = new MainTableFrame(); }
		});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.closeAll(); frame.dispose(); }
		});
		new ConnectionSettings(MQVE.class).setSettingsDirectory(savedDirectory);
		System.setProperties(savedProperties);
	}

	@After
	public void closeTopics() throws Exception
	{
		fire("CloseAllTopic");
		// Removes preferences a test set, such as the row limit of 3 or backup format 'V'.
		new MaskPreferences(MQVE.class).remove();
	}

	/**
	 * Runs the call on the event thread and returns its result; task.get rethrows any exception
	 * from the call, wrapped in an ExecutionException, so the test fails instead of going on.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static void fire(final String command) throws Exception
	{
		onEdt(() -> { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)); return null; });
	}

	private static AppContext profile()
	{
		AppContext context = new AppContext();
		context.qmgrName = "QM1";
		context.hostName = "";
		return context;
	}

	private static TopicMessagesPanel open(String topicString) throws Exception
	{
		final QueueStatusEvent topic = new QueueStatusEvent();
		topic.setTopicString(topicString);
		// openTopic makes the new view currentPanel, which is read back in the same event-thread
		// task.
		return onEdt(() -> { frame.openTopic(profile(), topic, false, true); return (TopicMessagesPanel) frame.currentPanel; });
	}

	private static void publish(String topicString, String text) throws Exception
	{
		// Each publication opens and disconnects its own connection, apart from the view's
		// subscription.
		MQQueueManager qm = new MQQueueManager("QM1", new Hashtable<String, Object>());
		MQTopic topic = qm.accessTopic(topicString, null, MQConstants.MQTOPIC_OPEN_AS_PUBLICATION, MQConstants.MQOO_OUTPUT);
		MQMessage message = new MQMessage();
		message.format = MQConstants.MQFMT_STRING;
		message.writeString(text);
		topic.put(message, new MQPutMessageOptions());
		topic.close();
		qm.disconnect();
	}

	/** Waits until the view shows count rows and answers the text of the first row. */
	private static String rows(final TopicMessagesPanel panel, int count) throws Exception
	{
		// Polls up to 100 times 50 ms; the assertion then demands the exact count, so too many
		// rows fails as well.
		for (int i = 0; i < 100 && onEdt(() -> panel.tableModel.getRowCount()) != count; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(count, (int) onEdt(() -> panel.tableModel.getRowCount()));
		// Selecting row 0 is a side effect the handle and confirm calls in the tests rely on,
		// since they act on the selected row.
		return (count == 0) ? null : onEdt(() -> { panel.table.setRowSelectionInterval(0, 0); return panel.tableModel.getText(0); });
	}

	private static <T extends Component> T find(Container in, Class<T> type, String text)
	{
		for (Component c : in.getComponents())
		{
			// A non-null text casts to JButton, so a label is given only when searching for
			// buttons; text areas and fields are found with null as the first match, depth first.
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
			{
				return type.cast(c);
			}
			if (c instanceof Container)
			{
				T found = find((Container) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void publicationsArriveNewestFirstWithinTheRowLimitUntilTheTopicIsClosed() throws Exception
	{
		new MaskPreferences(MQVE.class).setMaxNumberOfMsgs(3);
		// The # wildcard subscribes to both dev/h61/a and dev/h61/b.
		final TopicMessagesPanel panel = open("dev/h61/#");
		publish("dev/h61/a", "a1");
		publish("dev/h61/b", "b1");
		publish("dev/h61/a", "a2");
		rows(panel, 3);
		// A fourth publication exceeds the limit of 3: newest first gives a3, a2, b1 and drops a1,
		// so row 2 reads b1.
		publish("dev/h61/a", "a3");
		Thread.sleep(300);
		assertEquals("a3", rows(panel, 3));
		assertEquals("b1", onEdt(() -> panel.tableModel.getText(2)));
		// one colour per topic, row for row
		assertEquals(3, panel.rowColors.length);
		// Rows 0 and 1 both come from dev/h61/a and share a colour; row 2 is from dev/h61/b.
		assertEquals(panel.rowColors[0], panel.rowColors[1]);
		assertNotEquals(panel.rowColors[1], panel.rowColors[2]);

		fire("CloseTopic");
		// Closing the view must end its background thread bmt; join waits up to 10 s.
		panel.bmt.join(10000);
		assertFalse(panel.bmt.isAlive());
		assertNull(frame.currentPanel);
		// A publication after closing must not add a row to the old model.
		publish("dev/h61/a", "after");
		Thread.sleep(300);
		assertEquals(3, (int) onEdt(() -> panel.tableModel.getRowCount()));
	}

	@Test
	public void editedMessagesArePublishedAgain() throws Exception
	{
		final TopicMessagesPanel panel = open("dev/h63");
		publish("dev/h63", "one");
		rows(panel, 1);

		// Saving from the insert dialog publishes row 0 again, so "one" appears twice and the
		// newest copy is row 0.
		onEdt(() -> { panel.handleInsertMessage(); panel.insertDialog.actionPerformed(new ActionEvent(panel, 0, "SaveQ")); return null; });
		assertEquals("one", rows(panel, 2));

		// The text edit publishes "two" as a new row rather than changing the old one, giving 3
		// rows.
		onEdt(() -> { panel.handleEditText(); find(panel.comp_text, JTextArea.class, null).setText("two");
			find(panel.comp_text, JButton.class, "OK").doClick(); return null; });
		assertEquals("two", rows(panel, 3));

		// Pressing OK in the hex editor without changes republishes "two", giving 4 rows.
		onEdt(() -> { panel.handleEditHex(); find(panel.hex_dg, JButton.class, "OK").doClick(); return null; });
		assertEquals("two", rows(panel, 4));

		// the MQMD of a publication is shown, not published again
		final byte[] messageId = onEdt(() -> panel.tableModel.getMessageId(0));
		onEdt(() -> { panel.handleProperties(); return null; });
		// The properties dialog shows the message id of row 0 as hex, and its OK is disabled.
		assertEquals(MessagePanel.toHex(messageId), onEdt(() -> find(panel.propDialog, JTextField.class, null).getText()));
		assertFalse(onEdt(() -> find(panel.propDialog, JButton.class, "OK").isEnabled()));
		onEdt(() -> { panel.propDialog.dispose(); return null; });
		Thread.sleep(300);
		assertEquals(4, (int) onEdt(() -> panel.tableModel.getRowCount()));
	}

	@Test
	public void backupStartsFromTheBackupDefaultsOfThePreferences() throws Exception
	{
		final TopicMessagesPanel panel = open("dev/h76");
		onEdt(() -> { panel.handleBackup(); return null; });
		// With default preferences the file name joins queue manager and topic with '/' turned to
		// '_': QM1 and dev/h76 give QM1_dev_h76.mqsdb, and append is off.
		assertTrue(panel.backupDialog.getFileName().endsWith("QM1_dev_h76.mqsdb"));
		assertFalse(panel.backupDialog.isAppend());
		onEdt(() -> { panel.backupDialog.dispose(); return null; });

		MaskPreferences prefs = new MaskPreferences(MQVE.class);
		// Format 'V' changes the extension to .veq, and not creating a new file turns append on.
		prefs.setBackupFileFormat('V');
		prefs.setCreateNewBackupFile(false);
		onEdt(() -> { panel.handleBackup(); return null; });
		assertTrue(panel.backupDialog.getFileName().endsWith("QM1_dev_h76.veq"));
		assertTrue(panel.backupDialog.isAppend());
		onEdt(() -> { panel.backupDialog.dispose(); return null; });
	}

	@Test
	public void aBackupIsRestoredToATopicOpenedByItsObjectName() throws Exception
	{
		final QueueStatusEvent topic = new QueueStatusEvent();
		// An empty topic string with the object name DEV.PRICES; the publication to dev/prices
		// below must reach this view.
		topic.setTopicString("");
		topic.setTopicName("DEV.PRICES");
		final TopicMessagesPanel panel = onEdt(() -> { frame.openTopic(profile(), topic, false, true); return (TopicMessagesPanel) frame.currentPanel; });
		publish("dev/prices", "r1");
		rows(panel, 1);
		final File file = File.createTempFile("h77", ".veq");
		file.deleteOnExit();
		ArrayList messages = new ArrayList();
		messages.add(onEdt(() -> panel.tableModel.getMessage(0)));
		// The backup is written on the test thread before the restore, holding only row 0.
		new BackupTask(profile(), messages, file.getPath(), false, ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"), null).run();

		// The restore publishes the saved message to the view's topic, so r1 appears a second time
		// as the newest row.
		onEdt(() -> { panel.handleRestore(); find(panel.restoreDialog, JTextField.class, null).setText(file.getPath());
			find(panel.restoreDialog, JButton.class, "OK").doClick(); return null; });
		assertEquals("r1", rows(panel, 2));
	}

	@Test
	public void deleteRemovesRowsAndCutPutsThemOnTheClipboard() throws Exception
	{
		final TopicMessagesPanel panel = open("dev/h70");
		publish("dev/h70", "x");
		publish("dev/h70", "y");
		assertEquals("y", rows(panel, 2));

		// rows left y selected, so deleting the selected messages removes y and leaves x.
		onEdt(() -> { panel.confirmDeleteMessages(); ((JOptionPane) panel.delete_confirm.getContentPane()).setValue(JOptionPane.YES_OPTION); return null; });
		assertEquals("x", rows(panel, 1));

		// The message is kept before the cut so its message id can be compared with the
		// clipboard's copy.
		final MQMessage cut = onEdt(() -> panel.tableModel.getMessage(0));
		onEdt(() -> { panel.confirmDeleteMessage(); ((JOptionPane) panel.delete_confirm.getContentPane()).setValue(JOptionPane.YES_OPTION); return null; });
		rows(panel, 0);
		ArrayList clipboard = frame.getInternalClipboard();
		assertEquals(1, clipboard.size());
		assertArrayEquals(cut.messageId, ((MQMessage) clipboard.get(0)).messageId);
	}
}
