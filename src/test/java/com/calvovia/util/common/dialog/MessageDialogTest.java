/*
 * Shows a MessageDialog with a follow-up listener over a visible frame. Clicks posted to the
 * system event queue check that the frame's button gets nothing while the box is open. They also
 * check that, once the box is disposed, the follow-up runs before the next click. All Swing work
 * goes to the event dispatch thread through invokeAndWait.
 */
package com.calvovia.util.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * A message box whose dismissal leads on (the licence warnings, the questions) holds the other
 * windows until it is answered, so the trial-ended warning cannot be left open to keep working.
 */
public class MessageDialogTest
{
	private final JFrame       owner = new JFrame();
	private final List<String> events = new ArrayList<String>();

	@After
	public void tearDown() throws Exception
	{
		// Disposes the owner frame on the event dispatch thread after each test.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { owner.dispose(); } });
	}

	@Test
	public void aBoxWithAFollowUpHoldsTheOtherWindowsUntilItIsClosed() throws Exception
	{
		final JButton button = new JButton("work");
		final MessageDialog[] box = new MessageDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) { events.add("clicked"); }
				});
				owner.add(button);
				owner.pack();
				owner.setVisible(true);
				// The box is never made visible here; the test then waits for it to be showing by
				// itself.
				box[0] = new MessageDialog(owner, "The trial period has ended.", "Warning", JOptionPane.WARNING_MESSAGE,
						new ActionListener() {
							public void actionPerformed(ActionEvent e) { events.add("answered"); }
						});
			}
		});
		// Polls up to 50 times at 100 ms, about 5 seconds, for the box to appear.
		for (int i = 0; i < 50 && !box[0].isShowing(); i++) Thread.sleep(100);
		assertTrue(box[0].isShowing());

		// While the box is open, the click must not reach the button, so no event is recorded.
		click(button);
		assertEquals("[]", events.toString());

		SwingUtilities.invokeAndWait(new Runnable() { public void run() { box[0].dispose(); } });
		click(button);
		// Disposing the box runs its listener, so answered is recorded before the button's click.
		assertEquals("[answered, clicked]", events.toString());
	}

	/** A mouse click through the event queue, as the user's would come. */
	private static void click(JButton button) throws Exception
	{
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long now = System.currentTimeMillis();
		// A left-button press and release at (5, 5), inside the button, make one click.
		queue.postEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		queue.postEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		// The sleep lets the posted press and release be dispatched. The empty invokeAndWait
		// returns only after the event thread has run everything queued ahead of it.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}
}
