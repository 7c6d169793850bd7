/*
 * Tests the launcher's mapping from tool names to frames in the same JVM. One test gives
 * launchTool and handleAction names that match no tool, and checks that both return false and the
 * frame count stays the same. The other test builds the MQ Tools menu with a listener that
 * forwards each command to handleAction. It then clicks the PingQMgr item on the event thread and
 * looks for a showing PingQMgrFrame.
 */
package com.calvovia.mqve.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.i.pingqmgr.PingQMgrFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The launcher's name-to-frame rule: each MQ Tools menu command opens its tool frame in this JVM,
 * and a name that is no tool is refused without opening anything.
 */
public class MQToolLauncherTest
{
	@BeforeClass
	public static void fonts()
	{
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
	}

	@Test
	public void unknownNameIsRefused()
	{
		int before = Frame.getFrames().length;
		assertFalse(MQToolLauncher.launchTool(true, "NoSuchTool", MQVE.class));
		assertFalse(MQToolLauncher.handleAction(false, "getserver", MQVE.class));
		// Frame.getFrames returns every frame the application has created, so an unchanged count
		// shows no frame was built.
		assertTrue(before == Frame.getFrames().length);
	}

	@Test
	public void menuCommandOpensItsFrame() throws Exception
	{
		JMenu menu = new JMenu();
		new MQToolsMenu(java.util.ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang")).addItems(menu, new ActionListener() {
			public void actionPerformed(ActionEvent e) { MQToolLauncher.handleAction(false, e.getActionCommand(), MQVE.class); }
		});
		final JMenuItem ping = find(menu, "PingQMgr");
		// The click and the listener it fires run on the event dispatch thread, and invokeAndWait
		// returns only after they finish, so the frame search below sees their result.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { ping.doClick(); }
		});
		boolean opened = false;
		for (Frame f : Frame.getFrames())
		{
			if (f instanceof PingQMgrFrame && f.isShowing())
			{
				opened = true;
				// Each matching frame is disposed so it does not stay open into later tests.
				f.dispose();
			}
		}
		assertTrue(opened);
	}

	private static JMenuItem find(JMenu menu, String command)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item != null && command.equals(item.getActionCommand())) return item;
		}
		// Fails with the missing command as the message when no item carries it.
		throw new AssertionError(command);
	}
}
