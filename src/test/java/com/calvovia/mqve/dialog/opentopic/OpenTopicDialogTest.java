/*
 * Drives OpenTopicDialog on the event thread against a temporary QMgrConnection holding profile
 * H60 for QM1 in group G60. setUp saves the system properties and sets the font and application
 * name. tearDown disposes every window, closes the store, removes the preferences and H60's
 * QMgrAdmin data, then puts the properties back. Tests call handleOpen directly and record what
 * the callback reads from getOpenTopicAttributes: a warning when no topic is given, a typed topic
 * string, a name in topicField, and a topic picked in listDialog by its object name.
 */
package com.calvovia.mqve.dialog.opentopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MQVE;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 60: the Open Topic dialog checks the topic against the stand-in's QM1 and hands it to its
 * callback; without a topic it shows its own warning, on a first open too.
 */
public class OpenTopicDialogTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	/**
	 * Copy of the system properties taken before setUp changes them, restored in tearDown.
	 */
	private Properties savedProperties;
	private QMgrConnection store;
	private OpenTopicDialog dialog;

	/** Stands in for the main window, which only receives the dialog's commands here. */
	static class Owner extends AbstractOpenFrame implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The dialog needs an owner with these methods; here they do nothing.
		 */
		public void openQueue(AppContext ci, QueueAttributes qa, boolean browseOnly, boolean immediately) { }
		public void openTopic(AppContext ci, QueueStatusEvent qse, boolean browseOnly, boolean immediately) { }
		public void actionPerformed(ActionEvent e) { }
	}

	@Before
	public void setUp() throws Exception
	{
		// Cloned because System.getProperties returns the live object, and restoring that same
		// reference would keep every change made since.
		savedProperties = (Properties) System.getProperties().clone();
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		System.setProperty("Calvovia.Application.Name", "MQVE");
		store = new QMgrConnection(Files.createTempDirectory("opentopic").toString());
		store.open();
		AppContext profile = new AppContext();
		profile.profileName = "H60";
		profile.qmgrName = "QM1";
		// The only profile, so selecting list index 0 always picks H60.
		store.addProfile(profile, "G60");
	}

	@After
	public void tearDown() throws Exception
	{
		// Disposes every window on the event thread, including warnings and the list dialog, so
		// none carry into the next test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
		store.close();
		// Removes the preferences and the H60 queue and topic data written while the dialog was
		// used.
		new MaskPreferences(MQVE.class).remove();
		new QMgrAdmin("H60", MQVE.class).delete();
		System.setProperties(savedProperties);
	}

	/**
	 * Depth-first search returning the first component of the type in child order, or null if
	 * there is none.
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

	private static boolean warned(String text)
	{
		for (Window w : Window.getWindows())
		{
			// Only the exact MessageDialog class counts, and it must still be displayable; its
			// content pane is read as the JOptionPane holding the message.
			if (w.getClass() == MessageDialog.class && w.isDisplayable()
					&& text.equals(((JOptionPane) ((MessageDialog) w).getContentPane()).getMessage()))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void openWarnsWithoutATopicAndHandsOnATypedOne() throws Exception
	{
		final List<String> opened = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				dialog = new OpenTopicDialog(store, bundle, new Owner(), null);
				dialog.setCallBackListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) { opened.add(dialog.getOpenTopicAttributes().getTopicString()); }
				});
				// No profile is selected and no topic is set, so this first open must warn without
				// calling the callback.
				dialog.handleOpen();
			}
		});
		assertTrue(warned(bundle.getString("popup.specifytopicstring")));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// Selects H60 before typing the topic, so this second open has both a profile and
				// a topic.
				find(dialog, JList.class).setSelectedIndex(0);
				dialog.topicCombo.setSelectedItem("dev/h60/#");
				dialog.handleOpen();
			}
		});
		// A single entry shows only the second open reached the callback.
		assertEquals(Arrays.asList("dev/h60/#"), opened);
	}

	/** A new dialog whose first profile is selected; each open adds the topic name to the list. */
	private void newDialogWithProfile(final List<String> opened)
	{
		dialog = new OpenTopicDialog(store, bundle, new Owner(), null);
		dialog.setCallBackListener(new ActionListener() {
			// This helper records getTopicName, while the first test records getTopicString.
			public void actionPerformed(ActionEvent e) { opened.add(dialog.getOpenTopicAttributes().getTopicName()); }
		});
		find(dialog, JList.class).setSelectedIndex(0);
	}

	@Test
	public void aTopicNameAloneIsOpened() throws Exception
	{
		final List<String> opened = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				newDialogWithProfile(opened);
				// The combo is cleared so that only the name typed in topicField is given.
				dialog.topicCombo.setSelectedItem(null);
				dialog.topicField.setText("DEV.PRICES");
				dialog.handleOpen();
			}
		});
		assertEquals(Arrays.asList("DEV.PRICES"), opened);
	}

	@Test
	public void aListedTopicIsSelectedByItsObjectNameAndOpened() throws Exception
	{
		final List<String> opened = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				newDialogWithProfile(opened);
				dialog.handleListButton();
			}
		});
		// The list dialog's table fills asynchronously; the loop waits up to 100 × 50 ms = 5 s for
		// at least two rows.
		final JTable topics = find(dialog.listDialog, JTable.class);
		for (int i = 0; i < 100 && topics.getRowCount() < 2; i++) Thread.sleep(50);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (int row = 0; row < topics.getRowCount(); row++)
				{
					// Column 1 holds the object name; the matching row is selected, the Select
					// command hands it to the dialog, and handleOpen then opens it.
					if ("DEV.PRICES".equals(topics.getValueAt(row, 1))) topics.setRowSelectionInterval(row, row);
				}
				dialog.listDialog.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Select"));
				dialog.handleOpen();
			}
		});
		assertEquals(Arrays.asList("DEV.PRICES"), opened);
	}
}
