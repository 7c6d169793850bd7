/*
 * Sets the queue mask in MaskPreferences to DEV.* and opens PreferencesDialog on the event thread.
 * The test switches to the queue tab by its button text and finds the text field showing DEV.*. It
 * changes the field to APP.* and clicks Save. A fresh MaskPreferences must then read APP.*, which
 * shows Save stored the value rather than only changing the dialog.
 */
package com.calvovia.mqve.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mqve.MQVE;

import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Preferences: the dialog shows the stored values and Save stores the edited ones, so a new
 * store (as after a restart) reads them.
 */
public class PreferencesDialogTest
{
	private static Component find(Container c, Class<?> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// Text fields match by their content and every other match of the type is read as an
			// AbstractButton's label; the first match in depth-first order is returned.
			if (type.isInstance(child) && text.equals(child instanceof JTextField ? ((JTextField) child).getText() : ((AbstractButton) child).getText()))
			{
				return child;
			}
			if (child instanceof Container)
			{
				Component found = find((Container) child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void savedPreferencesAreReadBack() throws Exception
	{
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		new MaskPreferences(MQVE.class).setQueueMask("DEV.*");
		final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JFrame owner = new JFrame();
				PreferencesDialog dialog = new PreferencesDialog(bundle, owner, "Preferences");
				// The tab's label is two bundle strings joined by one space.
				String queueTab = bundle.getString("dialog.mq") + " " + bundle.getString("menu.queue");
				((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, queueTab)).doClick();
				// Finding a field by DEV.* shows the dialog loaded the stored mask.
				JTextField mask = (JTextField) find(dialog.getContentPane(), JTextField.class, "DEV.*");
				assertNotNull(mask);
				mask.setText("APP.*");
				((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, bundle.getString("button.save"))).doClick();
				dialog.dispose();
				owner.dispose();
			}
		});

		assertEquals("APP.*", new MaskPreferences(MQVE.class).getQueueMask());
	}
}
