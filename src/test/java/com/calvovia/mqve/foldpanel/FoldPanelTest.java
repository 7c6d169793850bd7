/*
 * Exercises QMgrGroupFoldPanel and its mouse handlers and listeners against a fresh temporary
 * QMgrConnection holding profile P1 for QM1 in group G1, with MaskPreferences removed first.
 * RecordingFrame notes each open as "profile:name" and each action command it receives. Each test
 * fires an action on the event thread, answers the prompt it creates with answer(), and checks the
 * store, the preferences, QMgrAdmin data and the panel's titles. onEdt runs every step and then an
 * empty task, so events the step posted are handled before state is read.
 */
package com.calvovia.mqve.foldpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MQVE;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The queue-manager fold panel's jobs, driven through its own handlers and actions against a
 * fresh QMgrInfo.db, as a trial user: the panel shows the first group and its first profile.
 */
public class FoldPanelTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	private QMgrConnection       store;
	private RecordingFrame       frame;
	/**
	 * Replaced in selectProfileIsRememberedAndRestored by a newly built panel.
	 */
	private QMgrGroupFoldPanel   panel;

	/** Stands in for the main window: records what it is asked to open and rebuild. */
	static class RecordingFrame extends AbstractOpenFrame implements ActionListener
	{
		private static final long serialVersionUID = 1L;
		final List<String> opened = new ArrayList<String>();
		final List<String> commands = new ArrayList<String>();
		/**
		 * Last queue passed to openQueue, kept so the range the list dialog fills in can be
		 * checked.
		 */
		QueueAttributes    queue;

		public void openQueue(AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately)
		{
			queue = qa;
			// Recorded as "profile:queue", the form the tests compare against the list's toString.
			opened.add(ci.profileName + ":" + qa.getQueueName());
		}

		public void openTopic(AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately)
		{
			opened.add(ci.profileName + ":" + qse.getTopicName());
		}

		public void actionPerformed(ActionEvent e)
		{
			commands.add(e.getActionCommand());
		}
	}

	@Before
	public void setUp() throws Exception
	{
		store = new QMgrConnection(Files.createTempDirectory("foldpanel").toString());
		store.open();
		// P1 in G1 is the only profile, so group(0) is G1 and list index 0 is P1.
		store.addProfile(profile("P1"), "G1");
		// Removing stored preferences makes last-selection and mask checks start from nothing.
		new MaskPreferences(MQVE.class).remove();
		System.setProperty("Calvovia.Application.Name", "MQVE");
		onEdt(new Runnable()
		{
			public void run()
			{
				frame = new RecordingFrame();
				panel = new QMgrGroupFoldPanel(store, frame, true, null, 155, bundle);
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// Disposes every window, including prompts and dialogs a test left open.
				for (Window w : Window.getWindows())
				{
					w.dispose();
				}
			}
		});
		store.close();
	}

	private static AppContext profile(String name)
	{
		AppContext p = new AppContext();
		p.profileName = name;
		p.qmgrName = "QM1";
		return p;
	}

	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
		// window-closed events posted by the first run
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	/** Answers a question or input dialog as a user would: types the text and presses OK or Yes. */
	private static void answer(final ConfirmDialog dialog, final String input) throws Exception
	{
		// A null dialog means the action never created the expected prompt.
		assertNotNull(dialog);
		onEdt(new Runnable()
		{
			public void run()
			{
				JOptionPane pane = (JOptionPane) dialog.getContentPane();
				if (input != null)
				{
					// Input is set only for input prompts; confirmations pass null.
					pane.setInputValue(input);
				}
				// 0 is the value of JOptionPane's YES_OPTION and OK_OPTION, so this answers as the
				// first button would.
				pane.setValue(Integer.valueOf(0));
			}
		});
	}

	private static <T extends Window> T showing(Class<T> type)
	{
		// Returns the last displayable match in Window.getWindows order, or null when none is
		// displayable.
		T found = null;
		for (Window w : Window.getWindows())
		{
			if (type.isInstance(w) && w.isDisplayable())
			{
				found = type.cast(w);
			}
		}
		return found;
	}

	private static boolean warned()
	{
		for (Window w : Window.getWindows())
		{
			// Any displayable window of exactly the MessageDialog class counts, whatever its
			// message.
			if (w.getClass() == MessageDialog.class && w.isDisplayable())
			{
				return true;
			}
		}
		return false;
	}

	private QMgrGroup group(int i)
	{
		// Index 0 is group G1, the only group set up.
		return panel.foldPanel.getPanels()[i];
	}

	private GroupMouseHandler groupHandler()
	{
		// A new handler per call, so its dialog fields start null in each test.
		return new GroupMouseHandler(store, group(0), panel.foldPanel, bundle, frame, true);
	}

	private ListMouseHandler listHandler()
	{
		return new ListMouseHandler(store, group(0), panel.foldPanel, bundle, frame, true);
	}

	private void act(final ActionListener l, final String command) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	@Test
	public void addGroup() throws Exception
	{
		onEdt(new Runnable() { public void run() { new AddGroupAction(store, panel, bundle, frame).doIt(); } });
		// Types "G2" into the displayable DockLayoutState prompt that doIt opened.
		answer(showing(DockLayoutState.class), "G2");

		assertTrue(store.findGroup("G2") != -1);
		// The new group becomes the second title, and the frame receives RebuildQMgrDock.
		assertEquals("G2", panel.getFoldPanelTitles()[1]);
		assertTrue(frame.commands.contains("RebuildQMgrDock"));
	}

	@Test
	public void addProfileRefusesAnEmptyNameASemicolonAndADuplicate() throws Exception
	{
		final GroupMouseHandler handler = groupHandler();
		for (String bad : new String[] {"", "A;B", "P1"})
		{
			// One handler is reused; each round opens a fresh prompt in handler.profileDialog for
			// a name that is empty, contains ';', or repeats P1.
			act(new GroupActionListener(handler, group(0)), "AddQMgr");
			answer(handler.profileDialog, bad);
			assertTrue(bad, warned());
			// A null dialogAction shows no profile editor was opened, and G1 still holds only P1
			// afterwards.
			assertNull(handler.dialogAction);
		}
		assertEquals(1, store.getQMgrCount("G1"));
	}

	@Test
	public void addProfile() throws Exception
	{
		final GroupMouseHandler handler = groupHandler();
		act(new GroupActionListener(handler, group(0)), "AddQMgr");
		answer(handler.profileDialog, "P2");
		// A valid name opens dialogAction; its Save stores P2 in G1 and records P2 and G1 as the
		// last selection.
		assertTrue(handler.dialogAction.isVisible());
		act(handler.dialogAction, "Save");

		assertEquals("G1", store.getAppContext("P2").groupName);
		assertEquals("P2", new MaskPreferences(MQVE.class).getLastQMgrName());
		assertEquals("G1", new MaskPreferences(MQVE.class).getLastGroupName());
	}

	@Test
	public void addProfileWithNoGroupShowsNoPrompt() throws Exception
	{
		final QMgrConnection empty = new QMgrConnection(Files.createTempDirectory("foldpanel").toString());
		empty.open();
		try
		{
			onEdt(new Runnable()
			{
				public void run()
				{
					// as the main window's Add QMgr
					new QMgrGroupFoldPanel(empty, frame, true, null, 155, bundle).addQMgrProfile(true);
				}
			});
			// With no group in the store, no name prompt may appear.
			assertNull(showing(DockLayoutState.class));
		}
		finally
		{
			empty.close();
		}
	}

	@Test
	public void renameGroup() throws Exception
	{
		GroupMouseHandler handler = groupHandler();
		act(new GroupActionListener(handler, group(0)), "RenameGroup");
		// Renaming G1 to G9 moves P1 with it and changes the header title.
		answer(handler.profileDialog, "G9");

		assertEquals(-1, store.findGroup("G1"));
		assertEquals("P1", ((AppContext) store.getProfiles("G9").get(0)).profileName);
		assertEquals("G9", group(0).getHeader().getTitle());
	}

	@Test
	public void deleteGroupMovesItsProfilesToDefault() throws Exception
	{
		GroupMouseHandler handler = groupHandler();
		act(new GroupActionListener(handler, group(0)), "DeleteGroup");
		// The confirmation takes no input; P1 moves to "default", which becomes the first title.
		answer(handler.confirmDialog, null);

		assertEquals(-1, store.findGroup("G1"));
		assertEquals("P1", ((AppContext) store.getProfiles("default").get(0)).profileName);
		assertEquals("default", panel.getFoldPanelTitles()[0]);
	}

	@Test
	public void selectProfileIsRememberedAndRestored() throws Exception
	{
		final ListMouseHandler handler = listHandler();
		final QMgrJList list = (QMgrJList) group(0).getList();
		onEdt(new Runnable()
		{
			public void run()
			{
				list.setSelectedIndex(0);
				// A single left click with no popup trigger on the selected P1 records it as the
				// last queue manager; a new panel's restoreSelection must then select it again.
				handler.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 1, 1, 1, false));
			}
		});
		assertEquals("P1", new MaskPreferences(MQVE.class).getLastQMgrName());

		onEdt(new Runnable()
		{
			public void run()
			{
				panel = new QMgrGroupFoldPanel(store, frame, true, null, 155, bundle);
				panel.restoreSelection();
			}
		});
		assertEquals("P1", panel.getSelectedProfile().profileName);
	}

	@Test
	public void editProfile() throws Exception
	{
		ListMouseHandler handler = listHandler();
		AppContext p1 = store.getAppContext("P1");
		// Edit fills handler.messages; the test hands it an edited copy of P1 and sends Save, and
		// the group must stay G1.
		act(new RightClickListener(handler, group(0), p1), "Edit");
		AppContext edited = store.getAppContext("P1");
		edited.hostName = "mqhost";
		handler.messages.setProfile(edited);
		act(handler.messages, "Save");

		assertEquals("mqhost", store.getAppContext("P1").hostName);
		assertEquals("G1", store.getAppContext("P1").groupName);
	}

	@Test
	public void testTheConnectionOfTheEditedProfile() throws Exception
	{
		ListMouseHandler handler = listHandler();
		act(new RightClickListener(handler, group(0), store.getAppContext("P1")), "Edit");
		// Test in the edit dialog connects with P1's settings and must show the connected message.
		act(handler.messages, "Test");

		MessageDialog shown = showing(MessageDialog.class);
		assertNotNull(shown);
		assertEquals(bundle.getString("popup.connectedtoqmgr"), ((JOptionPane) shown.getContentPane()).getMessage());
	}

	@Test
	public void renameProfileMovesItsQueuesAndRefusesADuplicate() throws Exception
	{
		// P2 in the same group makes renaming P1 to P2 a duplicate; Q1 is saved as P1's queue.
		store.addProfile(profile("P2"), "G1");
		QueueAttributes q = new QueueAttributes();
		q.setQueueName("Q1");
		new QMgrAdmin("P1", MQVE.class).saveQueues(new QueueAttributes[] {q});
		ListMouseHandler handler = listHandler();
		final QMgrJList list = (QMgrJList) group(0).getList();
		list.setSelectedIndex(0);
		// The listener gets the entry taken from the list.
		AppContext p1 = (AppContext) list.getSelectedValue();

		act(new RightClickListener(handler, group(0), p1), "Rename");
		// The first rename is refused with a warning; renaming to P9 then moves Q1 to P9, leaves
		// P1's first slot null and records P9 as last selected.
		answer(handler.renameDialog, "P2");
		assertTrue(warned());
		act(new RightClickListener(handler, group(0), p1), "Rename");
		answer(handler.renameDialog, "P9");

		assertEquals(-1, store.findProfile("P1"));
		assertTrue(store.findProfile("P9") != -1);
		assertEquals("Q1", new QMgrAdmin("P9", MQVE.class).getQueues()[0].getQueueName());
		assertNull(new QMgrAdmin("P1", MQVE.class).getQueues()[0]);
		assertEquals("P9", new MaskPreferences(MQVE.class).getLastQMgrName());
	}

	@Test
	public void moveProfileToAnotherGroup() throws Exception
	{
		store.addGroup("G2");
		ListMouseHandler handler = listHandler();
		QMgrJList list = (QMgrJList) group(0).getList();
		list.setSelectedIndex(0);
		// The command is the target group's name, so G2 receives P1 and G1's list becomes empty.
		act(new MoveToActionListener(handler, group(0), (AppContext) list.getSelectedValue()), "G2");

		assertEquals("G2", store.getAppContext("P1").groupName);
		assertEquals(0, list.getModel().getSize());
	}

	@Test
	public void deleteProfileDeletesItsQueues() throws Exception
	{
		QueueAttributes q = new QueueAttributes();
		q.setQueueName("Q1");
		new QMgrAdmin("P1", MQVE.class).saveQueues(new QueueAttributes[] {q});
		ListMouseHandler handler = listHandler();
		QMgrJList list = (QMgrJList) group(0).getList();
		list.setSelectedIndex(0);
		// Delete plus its confirmation removes P1 and also its saved queues.
		act(new RightClickListener(handler, group(0), (AppContext) list.getSelectedValue()), "Delete");
		answer(handler.confirmDialog, null);

		assertEquals(-1, store.findProfile("P1"));
		assertNull(new QMgrAdmin("P1", MQVE.class).getQueues()[0]);
	}

	@Test
	public void openARememberedQueueAndTopicFromTheProfileMenu() throws Exception
	{
		QueueAttributes q = new QueueAttributes();
		q.setQueueName("Q1");
		QueueStatusEvent t = new QueueStatusEvent();
		t.setTopicName("T1");
		t.setTopicString("A/B");
		QMgrAdmin admin = new QMgrAdmin("P1", MQVE.class);
		admin.saveQueues(new QueueAttributes[] {q});
		admin.saveTopics(new QueueStatusEvent[] {t});
		final ListMouseHandler handler = listHandler();
		final QMgrJList list = (QMgrJList) group(0).getList();
		onEdt(new Runnable()
		{
			public void run()
			{
				// The group is expanded and the frame packed so the list is laid out before the
				// right-click, which has popupTrigger true and fills handler.popupMenu.
				group(0).setCollapsed(false);
				frame.pack();
				list.setSelectedIndex(0);
				handler.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 1, 1, 1, true));
			}
		});
		click(handler, bundle.getString("menu.openq"), "Q1");
		// Queue items are labelled by name and topic items as "name : topic string".
		click(handler, bundle.getString("menu.opentopic"), "T1 : A/B");

		assertEquals("[P1:Q1, P1:T1]", frame.opened.toString());
	}

	@Test
	public void listTheQueuesOfAProfileAndOpenOne() throws Exception
	{
		// 50 must come back as the end of the range, with start 1 as the open dialog's default.
		new MaskPreferences(MQVE.class).setMaxNumberOfMsgs(50);
		ListMouseHandler handler = listHandler();
		act(new RightClickListener(handler, group(0), store.getAppContext("P1")), "ListQ");
		// handler.settings lists the queues; once DEV.QUEUE.2 appears it is selected on the event
		// thread, and Select must open it and hide the dialog.
		final JTable table = rows(handler.settings, "DEV.QUEUE.2");
		onEdt(new Runnable() { public void run() { select(table, "DEV.QUEUE.2"); } });
		act(handler.settings, "Select");

		assertEquals("[P1:DEV.QUEUE.2]", frame.opened.toString());
		// the range the open dialog gives when none is typed
		assertEquals(1, frame.queue.getStartRange());
		assertEquals(50, frame.queue.getEndRange());
		assertFalse(handler.settings.isVisible());
	}

	@Test
	public void listTheTopicsOfAProfileAndOpenOne() throws Exception
	{
		new MaskPreferences(MQVE.class).setTopicMask("dev/#");
		ListMouseHandler handler = listHandler();
		act(new RightClickListener(handler, group(0), store.getAppContext("P1")), "ListTopic");
		// With mask dev/#, handler.queueSettings lists dev/prices; Open must record its topic name
		// DEV.PRICES.
		final JTable table = rows(handler.queueSettings, "dev/prices");
		onEdt(new Runnable() { public void run() { select(table, "dev/prices"); } });
		act(handler.queueSettings, "Open");

		assertEquals("[P1:DEV.PRICES]", frame.opened.toString());
	}

	/** Waits until the list dialog's table shows the name, listed by its task against the stand-in. */
	private static JTable rows(Window dialog, String name) throws Exception
	{
		assertTrue(dialog.isVisible());
		// The table is the view of the scroll pane that is the second component of the dialog's
		// content pane.
		JTable table = (JTable) ((JScrollPane) ((javax.swing.JDialog) dialog).getContentPane().getComponent(1)).getViewport().getView();
		// Polls up to 100 × 100 ms = 10 s, flushing the event thread each time so rows added by
		// the listing task become visible.
		for (int i = 0; i < 100 && find(table, name) == -1; i++)
		{
			Thread.sleep(100);
			onEdt(new Runnable() { public void run() { } });
		}
		assertTrue(name, find(table, name) != -1);
		return table;
	}

	private static int find(JTable table, String name)
	{
		for (int r = 0; r < table.getRowCount(); r++)
		{
			// Column 0 holds the names; -1 is returned when no row matches.
			if (name.equals(table.getValueAt(r, 0)))
			{
				return r;
			}
		}
		return -1;
	}

	private static void select(JTable table, String name)
	{
		int row = find(table, name);
		// A -1 row would make setRowSelectionInterval throw IllegalArgumentException, so callers
		// first use rows(), which asserts the name is present.
		table.setRowSelectionInterval(row, row);
	}

	private void click(ListMouseHandler handler, String menuText, String itemText) throws Exception
	{
		// Searches the popup's top-level JMenus by text, then their items; the first matching item
		// is clicked on the event thread.
		for (Component c : handler.popupMenu.getComponents())
		{
			if (c instanceof JMenu && menuText.equals(((JMenu) c).getText()))
			{
				for (Component i : ((JMenu) c).getMenuComponents())
				{
					if (itemText.equals(((JMenuItem) i).getText()))
					{
						final JMenuItem item = (JMenuItem) i;
						onEdt(new Runnable() { public void run() { item.doClick(); } });
						return;
					}
				}
			}
		}
		// Reached only when no item matched, failing with the menu path in the message.
		assertFalse("no menu item " + menuText + " > " + itemText, true);
	}
}
