/*
 * Fills a temporary QMgrConnection with queue favorites Q1 and Q2 on QM1 and a topic favorite
 * dev/prices on QM2. It then opens OrganizeFavoritesDialog on the event thread and presses buttons
 * found by their bundle text. Moving row 0 down and saving must store the order Q2, Q1. Selecting
 * row 2 and pressing Open must call the topic listener, which records the topic string and
 * getProfileName.
 */
package com.calvovia.mqve.favorites;

import static org.junit.Assert.assertEquals;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Organize favorites: reorder and save the favorites of QMgrInfo.db, and open one.
 */
public class OrganizeFavoritesDialogTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	/**
	 * Created on the event thread as the dialog's owner; disposing it in tearDown also disposes
	 * the windows it owns.
	 */
	private JFrame               owner;

	@After
	public void tearDown() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { owner.dispose(); } });
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// A null text matches the first component of the type; otherwise the child is cast to
			// AbstractButton, so text matching only suits button types.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void reorderSaveAndOpenAFavorite() throws Exception
	{
		// as MQVE sets them at start
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		final QMgrConnection store = new QMgrConnection(Files.createTempDirectory("favorites").toString());
		store.open();
		for (String name : new String[] {"Q1", "Q2"})
		{
			QueueAttributes qa = new QueueAttributes();
			qa.setQueueName(name);
			qa.setQMgrName("QM1");
			// Two queue favorites on QM1 fill rows 0 and 1, and the topic added after them is
			// expected at row 2.
			store.addQueueFavorite(qa);
		}
		QueueStatusEvent topic = new QueueStatusEvent();
		topic.setTopicString("dev/prices");
		topic.setQMgrName("QM2");
		store.addTopicFavorite(topic);

		final List<String> opened = new ArrayList<String>();
		final OrganizeFavoritesDialog[] dialog = new OrganizeFavoritesDialog[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				owner = new JFrame();
				dialog[0] = new OrganizeFavoritesDialog(store, bundle, owner, "favorites");
				dialog[0].setTopicListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						opened.add(dialog[0].getSelectedTopic().getTopicString() + "@" + dialog[0].getProfileName());
					}
				});
				JTable table = find(dialog[0].getContentPane(), JTable.class, null);
				// Row 0 holds Q1; moving it down swaps it with Q2, and Save writes the new order
				// to the store.
				table.changeSelection(0, 0, false, false);
				find(dialog[0].getContentPane(), AbstractButton.class, bundle.getString("button.movedown")).doClick();
				find(dialog[0].getContentPane(), AbstractButton.class, bundle.getString("button.save")).doClick();
				// Row 2 is the topic favorite, after the two queues.
				table.changeSelection(2, 0, false, false);
				find(dialog[0].getContentPane(), AbstractButton.class, bundle.getString("button.open")).doClick();
			}
		});

		// Read back from the store, not from the table, so the save itself is checked; column 1 of
		// each row holds the attributes.
		Object[][] favorites = store.getFavorites();
		assertEquals("Q2", ((QueueAttributes) favorites[0][1]).getQueueName());
		assertEquals("Q1", ((QueueAttributes) favorites[1][1]).getQueueName());
		// "@QM2" shows getProfileName returns the topic favorite's queue manager name here.
		assertEquals("[dev/prices@QM2]", opened.toString());
		store.close();
	}
}
