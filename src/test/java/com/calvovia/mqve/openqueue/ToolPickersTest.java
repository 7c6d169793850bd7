/*
 * Tests three picker dialogs on the event thread: the queue picker, the topic picker used by the
 * servers and the ping picker. Each uses the one profile that setUp writes to a fresh store: P97
 * for QM1, connection type D, group G97. Each test fills the dialog fields and presses Open or
 * selects from a listing. It then reads any message dialog shown and the commands that reached the
 * recorder listener. tearDown disposes every window, removes this class's preference node and
 * restores the system properties, so no test sees another's state.
 */
package com.calvovia.mqve.openqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mq.ui.lister.ConfigStore;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 97-99: the pickers the MQ tools open check the chosen queue or topic against the
 * stand-in's QM1 (a distributed profile of this test's own store) and hand it to the tool.
 */
public class ToolPickersTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	/**
	 * Filled by recorder on the event thread and read by the test thread after invokeAndWait
	 * returns, which orders the writes before the reads.
	 */
	private final List<String> commands = new ArrayList<String>();
	private final ActionListener recorder = new ActionListener() {
		public void actionPerformed(ActionEvent e) { commands.add(e.getActionCommand()); }
	};
	/**
	 * A copy of all system properties taken before the test, so tearDown can undo every property
	 * set during it.
	 */
	private Properties savedProperties;

	/** Stands in for the tool frame, which only receives the picker's commands here. */
	static class Owner extends AbstractOpenFrame implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		public void openQueue(AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately) { }
		public void openTopic(AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately) { }
		public void actionPerformed(ActionEvent e) { }
	}

	@Before
	public void setUp() throws Exception
	{
		// clone gives a separate Properties object; restoring the live object itself would bring
		// back the already changed values.
		savedProperties = (Properties) System.getProperties().clone();
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		System.setProperty("Calvovia.Application.Name", "MQVE");
		// A new temporary directory for each test, so the profile store and settings start empty
		// every time.
		String dir = Files.createTempDirectory("pickers").toString();
		new ConnectionSettings(ToolPickersTest.class).setSettingsDirectory(dir);
		// The store is opened, given one profile and closed before any dialog reads it. The tests
		// then select list index 0 and rely on P97 being that entry.
		QMgrConnection store = new QMgrConnection(dir);
		store.open();
		AppContext profile = new AppContext();
		profile.profileName = "P97";
		profile.qmgrName = "QM1";
		profile.connectionType = 'D';
		store.addProfile(profile, "G97");
		store.close();
	}

	@After
	public void tearDown() throws Exception
	{
		// Window disposal must happen on the event thread; disposing here keeps a dialog of one
		// test from being found by shownMessage in the next.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
		// The settings, histories and window sizes of this test's class key.
		Preferences.userRoot().node("/" + ToolPickersTest.class.getName().replace('.', '/')).removeNode();
		System.setProperties(savedProperties);
	}

	/**
	 * Depth-first search in component order: descends into each container before its later
	 * siblings and returns the first match, or null when none is found.
	 */
	private static <T extends Component> T find(Container in, Class<T> type)
	{
		for (Component c : in.getComponents())
		{
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Returns the text of the first displayable MessageDialog and disposes that dialog, or null
	 * when none is open. The exact class check skips subclasses, and the casts expect the content
	 * pane to be a JOptionPane with a String message.
	 */
	private static String shownMessage()
	{
		for (Window w : Window.getWindows())
		{
			if (w.getClass() == MessageDialog.class && w.isDisplayable())
			{
				String text = (String) ((JOptionPane) ((MessageDialog) w).getContentPane()).getMessage();
				w.dispose();
				return text;
			}
		}
		return null;
	}

	/**
	 * invokeAndWait blocks until r has run and rethrows a failure inside it wrapped in an
	 * exception, so the test continues only after the Swing work is done.
	 */
	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void queuePickerRefusesAnUnknownQueueWithItsOwnMessageAndHandsOnAKnownOne() throws Exception
	{
		final OpenQueueDialog[] dialog = new OpenQueueDialog[1];
		onEdt(new Runnable() {
			public void run()
			{
				dialog[0] = new OpenQueueDialog(true, bundle, new Owner(), null, ToolPickersTest.class);
				dialog[0].setOpenListener(recorder);
				// Selects the first profile in the list, P97, as the connection to check against.
				find(dialog[0], JList.class).setSelectedIndex(0);
				dialog[0].queueNameBox.setSelectedItem("NO.SUCH.QUEUE");
				// Open with an unknown queue name is checked against QM1 and produces a message
				// instead of opening.
				dialog[0].handleOpenButton();
			}
		});
		String message = shownMessage();
		// The message doubles as the assertion text, so a failure shows what the dialog actually
		// said.
		assertTrue(message, message.contains("NO.SUCH.QUEUE"));
		assertFalse(dialog[0].isOpened());
		// No command reached the listener, so the owner was never told to open anything.
		assertTrue(commands.isEmpty());

		onEdt(new Runnable() {
			public void run()
			{
				dialog[0].queueNameBox.setSelectedItem("DEV.QUEUE.1");
				dialog[0].handleOpenButton();
			}
		});
		// Exactly one command after the known queue, which shows the earlier refused attempt added
		// none.
		assertEquals(List.of("OPENQUEUEDIALOG"), commands);
		assertTrue(dialog[0].isOpened());
		assertEquals("DEV.QUEUE.1", dialog[0].getSelectedQueue().getQueueName());
		assertEquals("QM1", dialog[0].getCommProfile().qmgrName);
	}

	@Test
	public void topicPickerRefusesAnUnknownTopicObjectAndHandsOnATypedTopicString() throws Exception
	{
		final OpenTopicForServersDialog[] dialog = new OpenTopicForServersDialog[1];
		onEdt(new Runnable() {
			public void run()
			{
				dialog[0] = new OpenTopicForServersDialog(true, bundle, new Owner(), null, ToolPickersTest.class);
				dialog[0].setOpenListener(recorder);
				find(dialog[0], JList.class).setSelectedIndex(0);
				// The combo is emptied so the typed topic object name is the one Open checks.
				dialog[0].topicCombo.setSelectedItem("");
				dialog[0].topicNameField.setText("NO.SUCH.TOPIC");
				dialog[0].handleOpenButton();
			}
		});
		String message = shownMessage();
		// The refusal is recognised by the reason code in the message rather than by the topic
		// name.
		assertTrue(message, message.contains("2085"));
		assertTrue(commands.isEmpty());

		onEdt(new Runnable() {
			public void run()
			{
				// The name field is cleared so the topic string picked in the combo is the one
				// Open uses.
				dialog[0].topicNameField.setText("");
				dialog[0].topicCombo.setSelectedItem("dev/prices");
				dialog[0].handleOpenButton();
			}
		});
		assertEquals(List.of("OPENTOPICDIALOG"), commands);
		assertTrue(dialog[0].isOpen());
		// The combo text is handed on as a topic string, not as a topic name.
		assertEquals("dev/prices", dialog[0].getSelectedTopic().getTopicString());
		assertEquals("QM1", dialog[0].getSelectedQMgr().qmgrName);
	}

	@Test
	public void topicPickerOpensATypedTopicNameWithTheSavedTopicBelowTwoTypedOnes() throws Exception
	{
		// the dialog lists ten saved topics of the last profile
		QueueStatusEvent[] saved = new QueueStatusEvent[10];
		for (int i = 0; i < saved.length; i++)
		{
			saved[i] = new QueueStatusEvent();
			saved[i].setTopicString("saved/" + i);
		}
		// Ten topics saved under P97, with P97 made the last accessed profile, fill the combo's
		// saved entries when the dialog opens.
		new QMgrAdmin("P97", ToolPickersTest.class).saveTopics(saved);
		new MaskPreferences(ToolPickersTest.class).setLastAccessedQMgrProfile("P97");
		final OpenTopicForServersDialog[] dialog = new OpenTopicForServersDialog[1];
		onEdt(new Runnable() {
			public void run()
			{
				dialog[0] = new OpenTopicForServersDialog(true, bundle, new Owner(), null, ToolPickersTest.class);
				dialog[0].setOpenListener(recorder);
				find(dialog[0], JList.class).setSelectedIndex(0);
				dialog[0].topicCombo.setSelectedItem("dev/a");
				// Two typed entries occupy two places ahead of the saved ones, so the ten saved
				// topics then fill indices 2 to 11.
				dialog[0].topicCombo.setSelectedItem("dev/b");
				// the last saved topic, now twelfth below the two typed ones
				dialog[0].topicCombo.setSelectedIndex(11);
				// A topic name is typed as well as the combo selection; the assertion below shows
				// that the name is what gets handed on.
				dialog[0].topicNameField.setText("DEV.PRICES");
				dialog[0].handleOpenButton();
			}
		});
		assertEquals(List.of("OPENTOPICDIALOG"), commands);
		assertEquals("DEV.PRICES", dialog[0].getSelectedTopic().getTopicName());
	}

	@Test
	public void pingPickerTakesTheListedQueueAndHandsItOn() throws Exception
	{
		final OpenQueueForPingDialog[] dialog = new OpenQueueForPingDialog[1];
		onEdt(new Runnable() {
			public void run()
			{
				dialog[0] = new OpenQueueForPingDialog(true, bundle, new Owner(), null, ToolPickersTest.class);
				dialog[0].setOpenListener(recorder);
				find(dialog[0], JList.class).setSelectedIndex(0);
				// The rows may arrive after listQueues returns, so the test polls from its own
				// thread for up to 10 s until the table has any.
				dialog[0].listQueues();
			}
		});
		final ConfigStore list = dialog[0].commProfileList;
		final JTable table = find(list.getContentPane(), JTable.class);
		long end = System.currentTimeMillis() + 10000;
		while (table.getRowCount() == 0 && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
		}
		onEdt(new Runnable() {
			public void run()
			{
				for (int row = 0; row < table.getRowCount(); row++)
				{
					// Matches column 0 with equals, so a row whose value is not exactly the String
					// DEV.QUEUE.2 stays unselected.
					if ("DEV.QUEUE.2".equals(table.getValueAt(row, 0))) table.setRowSelectionInterval(row, row);
				}
				// Sends the Select command as the list's own button would, which copies the
				// selected queue name into queueNameField.
				list.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Select"));
			}
		});
		assertEquals("DEV.QUEUE.2", dialog[0].queueNameField.getText());

		onEdt(new Runnable() {
			// openQueue is called directly, with no button press, to hand the chosen queue to the
			// listener.
			public void run() { dialog[0].openQueue(); }
		});
		assertEquals(List.of("OPENQUEUEDIALOG"), commands);
		assertEquals("DEV.QUEUE.2", dialog[0].getOpenQueueInfo().getQueueName());
		// The queue manager handed on is the one of the selected profile, QM1.
		assertEquals("QM1", dialog[0].getSelectedQMgr().qmgrName);
	}
}
