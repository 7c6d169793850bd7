/*
 * One MainTableFrame, built on the event thread with its settings in a fresh temporary directory,
 * serves every test in the class, so each test closes the views and dialogs it opens. fire
 * dispatches a command to the frame's actionPerformed and waits for it. Commands that show a
 * dialog to be polled for go through invokeLater instead, and showing waits for the window. item,
 * find, button and text search the menu bar and component trees by action command or label, and
 * queues come from StandInQueue on queue manager QM1.
 */
package com.calvovia.mqve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.dialog.AboutDialog;
import com.calvovia.common.gui.dialog.registration.RegistrationDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mq.update.StandInQueue;
import com.calvovia.mqve.favorites.PreferencesDialog;
import com.calvovia.mqve.i.pingqmgr.PingQMgrFrame;
import com.calvovia.mqve.menu.FavoriteMenuItem;
import com.calvovia.mqve.menu.PreferenceKeys;
import com.calvovia.mqve.prefs.UserPreferenceStore;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's jobs, run through MainTableFrame as MQVE builds it, against the IBM MQ
 * stand-in's queue manager QM1.
 */
public class MainTableFrameTest
{
	private static MainTableFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		// Settings go to a new temporary directory so stored window sizes and preferences start
		// empty.
		new ConnectionSettings(MQVE.class).setSettingsDirectory(Files.createTempDirectory("mqve").toString());
		MQVE.setSystemProperties();
		SwingUtilities.invokeAndWait(new Runnable() {
			// Swing components are built on the event dispatch thread.
			public void run() { frame = new MainTableFrame(); }
		});
	}

	@AfterClass
	public static void stop()
	{
		// Views are closed before the frame itself is disposed.
		frame.closeAll();
		frame.dispose();
	}

	private static void fire(final String command) throws Exception
	{
		// invokeAndWait returns only after actionPerformed has finished, so the test sees its
		// effect; a dialog that blocks there would hold the test too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)); }
		});
	}

	private static JMenuItem item(String command)
	{
		JMenuBar bar = frame.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenuItem found = find(bar.getMenu(m), command);
			if (found != null) return found;
		}
		// The error message names the command that no menu holds.
		throw new AssertionError(command);
	}

	private static JMenuItem find(JMenu menu, String command)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			// Submenus are searched depth first; getItem gives null for entries that are not menu
			// items, such as separators.
			if (item instanceof JMenu)
			{
				JMenuItem inner = find((JMenu) item, command);
				if (inner != null) return inner;
			}
			else if (item != null && command.equals(item.getActionCommand())) return item;
		}
		return null;
	}

	@Test
	public void startShowsMenusDocksAndNoView()
	{
		assertTrue(frame.isShowing());
		// OpenQ is enabled with no view open, while RefreshQ waits for a view.
		assertEquals(10, frame.getJMenuBar().getMenuCount());
		assertNotNull(frame.dockControl);
		assertNull(frame.currentPanel);
		assertTrue(item("OpenQ").isEnabled());
		assertFalse(item("RefreshQ").isEnabled());
		// The general Tools menu holds no tool.
		assertEquals(0, frame.getJMenuBar().getMenu(8).getItemCount());
	}

	@Test
	public void startedToolCodeOpensThatToolAlone() throws Exception
	{
		// The PQM code opens a PingQMgrFrame on its own, closing the program on exit, instead of
		// the main window.
		MQVE.main(new String[] { "PQM" });
		// Waits for the event thread to run what main queued.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		boolean standalone = false;
		for (Frame f : Frame.getFrames())
		{
			if (f instanceof PingQMgrFrame && f.isShowing())
			{
				standalone = ((JFrame) f).getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE;
				f.dispose();
			}
		}
		assertTrue(standalone);
		// toolName maps a tool code to its tool name and returns null for Q, which names no tool.
		assertEquals("SubscriptionMonitor", MQVE.toolName("SUBM"));
		assertNull(MQVE.toolName("Q"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception
	{
		// invokeLater so this thread can poll for the dialog while the event thread shows it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "About")); }
		});
		AboutDialog about = null;
		// Polls every 100 ms for up to 5 seconds.
		for (int i = 0; i < 50 && about == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				if (w instanceof AboutDialog && w.isShowing()) about = (AboutDialog) w;
			}
		}
		assertNotNull(about);
		// The version appears among the dialog's label texts.
		assertTrue(text(about).contains("3.3.0.0"));
		final AboutDialog shown = about;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { shown.dispose(); } });
	}

	@Test
	public void preferencesOpenedFromTheRegistrationDialogTakeInput() throws Exception
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Register")); }
		});
		final RegistrationDialog registration = showing(RegistrationDialog.class);
		// The registration dialog's Preferences button opens the preferences dialog on top of it.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { button(registration, "Preferences").doClick(); } });
		final PreferencesDialog preferences = showing(PreferencesDialog.class);
		try
		{
			// A mouse click through the event queue: a window blocked by the modal registration
			// dialog would not get it.
			AbstractButton cancel = button(preferences, "Cancel");
			EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
			long now = System.currentTimeMillis();
			queue.postEvent(new MouseEvent(cancel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			// A press then a release at 5,5 inside the button make up the click; the release
			// carries no button-down mask.
			queue.postEvent(new MouseEvent(cancel, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			// Cancel is expected to close the dialog within 5 seconds.
			for (int i = 0; i < 50 && preferences.isShowing(); i++) Thread.sleep(100);
			assertFalse(preferences.isShowing());
		}
		finally
		{
			SwingUtilities.invokeAndWait(new Runnable() {
				// Both dialogs are disposed even when an assertion fails.
				public void run() { preferences.dispose(); registration.dispose(); }
			});
		}
	}

	/**
	 * Returns the first showing window of the type, checked every 100 ms for up to 5 seconds, and
	 * fails with the type's name otherwise.
	 */
	private static <T extends Window> T showing(Class<T> type) throws InterruptedException
	{
		for (int i = 0; i < 50; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getName());
	}

	private static AbstractButton button(Container c, String command)
	{
		for (Component child : c.getComponents())
		{
			// Depth first: the first button with the command in component order wins, and null
			// comes back when none has it.
			if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton found = button((Container) child, command);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String text(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents())
		{
			if (child instanceof JLabel) sb.append(((JLabel) child).getText()).append('\n');
			// Labels are containers too, so each one also has its children searched; the text of
			// every label at any depth ends up on its own line.
			if (child instanceof Container) sb.append(text((Container) child));
		}
		return sb.toString();
	}

	@Test
	public void newLanguageRebuildsTheWindow() throws Exception
	{
		JMenuBar before = frame.getJMenuBar();
		fire("NewLanguage");
		// A new language replaces the menu bar with a new instance.
		assertNotSame(before, frame.getJMenuBar());
		assertTrue(frame.isShowing());
	}

	@Test
	public void exitSavesTheWindowSettings() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			// Run on the event thread; the saved size is read back through a separate
			// WindowSettings on the same application class.
			public void run() { frame.setSize(1111, 777); frame.saveWindowSettings(); }
		});
		assertEquals(new Dimension(1111, 777), new WindowSettings(MQVE.class).getWindowSize(0, 0));
	}

	@Test
	public void resetGuiClearsTheStoredLayoutAndRebuildsTheWindow() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.setSize(1111, 777); frame.saveWindowSettings(); }
		});
		JMenuBar before = frame.getJMenuBar();
		fire("ResetView");
		// After the reset no size is stored, so the 0,0 defaults come back, the left dock width
		// preference is gone, and the frame returns to 1020 by 735 with a new menu bar.
		assertEquals(new Dimension(0, 0), new WindowSettings(MQVE.class).getWindowSize(0, 0));
		assertNull(new UserPreferenceStore().getString(PreferenceKeys.mainLeftDockWidthKey, null));
		assertEquals(new Dimension(1020, 735), frame.getSize());
		assertNotSame(before, frame.getJMenuBar());
		assertTrue(frame.isShowing() && item("OpenQ").isEnabled());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// Disposes any message dialog the reset left open.
				for (Window w : Window.getWindows()) if (w instanceof MessageDialog) w.dispose();
			}
		});
	}

	@Test
	public void openedQueueIsRememberedUnderItsProfileAndANewCommandLevelStored() throws Exception
	{
		AppContext profile = StandInQueue.context();
		profile.profileName = "Local QM1";
		// The profile is stored under group default and read back, so openQueue gets the stored
		// copy.
		frame.qmgrStore.addProfile(profile, "default");
		final AppContext stored = frame.qmgrStore.getContext("Local QM1");
		// Creating the StandInQueue empties DEV.QUEUE.1 first.
		final StandInQueue queue = new StandInQueue("DEV.QUEUE.1");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openQueue(stored, queue.attributes(), true, true); }
		});
		// The opened queue heads the recent list kept under the profile name, and the stored
		// profile now holds command level 940.
		assertEquals("DEV.QUEUE.1", new QMgrAdmin("Local QM1", MQVE.class).getRecentQueues()[0].getQueueName());
		assertEquals(940, frame.qmgrStore.getContext("Local QM1").commandLevel);
		// Closing all views leaves the shared frame empty for the next test.
		fire("CloseAllQ");
	}

	@Test
	public void savingTwelveRecentQueuesKeepsTheNewestElevenNewestFirst() throws Exception
	{
		final AppContext profile = StandInQueue.context();
		profile.profileName = "Recent QM1";
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (int i = 0; i < 12; i++)
				{
					QueueAttributes queue = new QueueAttributes();
					queue.setQueueName("RECENT.QUEUE." + i);
					frame.saveRecentQueue(profile, queue);
				}
			}
		});
		QueueAttributes[] recent = new QMgrAdmin("Recent QM1", MQVE.class).getRecentQueues();
		// Eleven are kept, newest first: index 0 holds queue 11 and index 10 holds queue 1, so
		// queue 0, the oldest, has been dropped.
		assertEquals(11, recent.length);
		assertEquals("RECENT.QUEUE.11", recent[0].getQueueName());
		assertEquals("RECENT.QUEUE.1", recent[10].getQueueName());
	}

	@Test
	public void openQueueDialogOpensTheTypedQueueAndPutsItFirstInItsHistory() throws Exception
	{
		AppContext profile = StandInQueue.context();
		profile.profileName = "Local QM1";
		frame.qmgrStore.addProfile(profile, "default");
		// The last group and queue manager preferences make the open dialog start on this profile.
		MaskPreferences last = new MaskPreferences(MQVE.class);
		last.setLastGroupName("default");
		last.setLastQMgrName("Local QM1");
		new StandInQueue("DEV.QUEUE.3");
		fire("OpenQ");
		final Window dialog = frame.queueOpenDialog;
		final AbstractButton open = button(dialog, "OpenQ");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (Component c : open.getParent().getComponents())
				{
					// Every combo box beside the OpenQ button gets the queue name.
					if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem("DEV.QUEUE.3");
				}
				open.doClick();
			}
		});
		// Opening closes the dialog, shows the queue as the current view and puts it first in the
		// profile's recent list.
		assertFalse(dialog.isShowing());
		assertEquals("DEV.QUEUE.3", frame.currentPanel.getQueueAttributes().getQueueName());
		assertEquals("DEV.QUEUE.3", new QMgrAdmin("Local QM1", MQVE.class).getRecentQueues()[0].getQueueName());
		fire("CloseAllQ");
	}

	@Test
	public void anAddedFavoriteIsListedInTheMenuAndOpensItsQueue() throws Exception
	{
		AppContext profile = StandInQueue.context();
		profile.profileName = "Local QM1";
		frame.qmgrStore.addProfile(profile, "default");
		final AppContext stored = frame.qmgrStore.getContext("Local QM1");
		final StandInQueue queue = new StandInQueue("DEV.QUEUE.2");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openQueue(stored, queue.attributes(), false, true); }
		});
		fire("AddFavorite");
		fire("CloseAllQ");
		// as Organize favorites rebuilds the menu after a save
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { new RefreshFavoritesAction(frame).actionPerformed(null); }
		});
		// Menu index 6 holds the favorites, and the new favorite is its last item.
		JMenu favorites = frame.getJMenuBar().getMenu(6);
		final JMenuItem added = favorites.getItem(favorites.getItemCount() - 1);
		assertEquals("DEV.QUEUE.2", ((FavoriteMenuItem) added).getQueueAttributes().getQueueName());
		// Clicking the item opens its queue again, after all views were closed above.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { added.doClick(); } });
		assertEquals("DEV.QUEUE.2", frame.currentPanel.getQueueAttributes().getQueueName());
		fire("CloseAllQ");
	}

	@Test
	public void aTopicListedByItsObjectNameOpensAView() throws Exception
	{
		// as the profile's topic lister hands it on: the topic object name alone
		final QueueStatusEvent topic = new QueueStatusEvent();
		topic.setName("DEV.PRICES");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openTopic(StandInQueue.context(), topic, true, false); }
		});
		// A name alone is enough to open a topic view, type T.
		assertEquals('T', frame.currentPanel.getViewType());
		fire("CloseAllTopic");
	}

	@Test
	public void helpReportsAGuideThatCannotBeOpened() throws Exception
	{
		String guide = System.getProperty("Calvovia.User.Guide");
		// An absolute path to a file that does not exist.
		System.setProperty("Calvovia.User.Guide", new File("no-such-guide.pdf").getAbsolutePath());
		try
		{
			// Earlier message dialogs are closed first so showing finds the one Help opens.
			disposeMessages();
			fire("Help");
			assertEquals(frame.bundle.getString("popup.error"), showing(MessageDialog.class).getTitle());
		}
		finally
		{
			// The earlier value is put back.
			System.setProperty("Calvovia.User.Guide", guide);
			disposeMessages();
		}
	}

	private static void disposeMessages() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (Window w : Window.getWindows()) if (w instanceof MessageDialog) w.dispose();
			}
		});
	}

	@Test
	public void viewsSwitchAndCloseWithTheirControls() throws Exception
	{
		final StandInQueue writable = new StandInQueue("DEV.QUEUE.1");
		final StandInQueue other = new StandInQueue("DEV.QUEUE.2");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				frame.openQueue(StandInQueue.context(), writable.attributes(), false, true);
				QueueAttributes readOnly = other.attributes();
				readOnly.setReadOnly(true);
				// The read-only view is opened last and becomes current.
				frame.openQueue(StandInQueue.context(), readOnly, false, true);
			}
		});
		assertEquals('Q', frame.currentPanel.getViewType());
		assertTrue(item("RefreshQ").isEnabled());
		assertTrue(item("FollowTable").isEnabled());
		// Insert is off for the read-only view, and Close Topic is off for a queue view.
		assertFalse(item("InsertMsg").isEnabled());
		assertFalse(item("CloseTopic").isEnabled());

		fire("CloseQ");
		// Closing the current view makes the writable one current, which turns Insert back on.
		assertTrue(frame.currentPanel != null && !frame.currentPanel.isReadOnly());
		assertTrue(item("InsertMsg").isEnabled());

		fire("CloseAllQ");
		assertNull(frame.currentPanel);
		assertFalse(item("RefreshQ").isEnabled());
	}

	@Test
	public void mqmdColumnsFollowShowAndHide() throws Exception
	{
		// Stored mask preferences are removed so the column set starts from its defaults.
		new MaskPreferences(MQVE.class).remove();
		final StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		queue.put("MQSTR   ", "x".getBytes(), 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { frame.openQueue(StandInQueue.context(), queue.attributes(), false, true); }
		});
		// Waits up to 5 seconds for the table, then once more for pending event-thread work.
		for (int i = 0; i < 50 && frame.currentPanel.getTable() == null; i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		int plain = frame.currentPanel.getTable().getColumnCount();

		fire("ShowMQMD");
		// Showing the descriptor adds 26 columns after the plain ones, starting with Report, and
		// disables ShowMQMD while they are shown.
		assertEquals(plain + 26, frame.currentPanel.getTable().getColumnCount());
		assertEquals("Report", frame.currentPanel.getTable().getColumnModel().getColumn(plain).getHeaderValue());
		assertFalse(item("ShowMQMD").isEnabled());

		fire("HideMQMD");
		assertEquals(plain, frame.currentPanel.getTable().getColumnCount());
		fire("CloseAllQ");
		// After a one-second pause and one more dispatched command, no view is current.
		Thread.sleep(1000);
		fire("Noop");
		assertNull(frame.currentPanel);
	}
}
