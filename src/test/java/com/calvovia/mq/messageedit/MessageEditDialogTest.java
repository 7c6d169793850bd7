/*
 * Drives the message edit dialog entirely on the Swing event thread in three separate tasks. The
 * first builds a string message, a queue manager context, a queue and a callback, then shows the
 * dialog and loads the message. The second finds the editable text component the dialog is
 * showing. The third replaces the text and fires the save command directly. The test then checks
 * that the callback received exactly one command and that the dialog's message carries the edited
 * body with the string format. Fonts and the application name come from system properties, which
 * are set before each test and restored afterwards.
 */
package com.calvovia.mq.messageedit;

import static org.junit.Assert.assertEquals;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 96: the message editor, filled as the queue view fills it, shows the body as text and, on
 * Save to queue, hands the caller a message rebuilt from the edited text and the descriptor.
 */
public class MessageEditDialogTest
{
	/**
	 * Snapshot of every system property taken before the test, so tearDown can put back the whole
	 * set and not only the three keys changed here.
	 */
	private Properties savedProperties;

	@Before
	public void setUp()
	{
		// The snapshot is cloned because System.getProperties returns the live object, which the
		// setProperty calls below change.
		savedProperties = (Properties) System.getProperties().clone();
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		System.setProperty("Calvovia.Application.Name", "MQVE");
	}

	@After
	public void tearDown() throws Exception
	{
		// Disposes every open window on the event thread, including the dialog and the JFrame
		// created as its owner, so the next test starts with none.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
		// The node path is built from this class's name with dots turned into slashes, and this
		// class is what the dialog constructor receives. Removing the node drops whatever was
		// stored under it.
		Preferences.userRoot().node("/" + MessageEditDialogTest.class.getName().replace('.', '/')).removeNode();
		System.setProperties(savedProperties);
	}

	/**
	 * Depth-first search that returns the first text component that is both showing and editable.
	 * Hidden and read-only components are skipped, and null means nothing matched.
	 */
	private static JTextComponent findText(Container in)
	{
		for (Component c : in.getComponents())
		{
			if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable()) return (JTextComponent) c;
			if (c instanceof Container)
			{
				JTextComponent found = findText((Container) c);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void saveToQueueHandsBackTheEditedText() throws Exception
	{
		// One-element arrays and a final list let the anonymous Runnables, which may only capture
		// effectively final locals, pass results back to the test thread.
		final List<String> callbacks = new ArrayList<String>();
		final MessageEditDialog[] dialog = new MessageEditDialog[1];
		final JTextComponent[] text = new JTextComponent[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				try
				{
					MQMessage message = new MQMessage();
					message.format = MQConstants.MQFMT_STRING;
					message.characterSet = 1208;
					message.writeString("<order id=\"1\">edit me</order>");
					AppContext ctx = new AppContext();
					ctx.qmgrName = "QM1";
					QueueAttributes queue = new QueueAttributes();
					queue.setQueueName("DEV.QUEUE.1");

					// The message, queue manager context, queue and callback are all set before
					// the dialog is shown, and loadMessage runs only after setVisible.
					dialog[0] = new MessageEditDialog(false, MessageEditDialogTest.class, ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"), new JFrame(), null);
					dialog[0].setMQMessage(message);
					dialog[0].setQMgrProfileParameters(ctx);
					dialog[0].setOQA(queue);
					dialog[0].setCallBackListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) { callbacks.add(e.getActionCommand()); }
					});
					dialog[0].setVisible(true);
					dialog[0].loadMessage();
				}
				catch (Exception e)
				{
					// run() cannot throw checked exceptions, so they are wrapped here;
					// invokeAndWait then reports the failure to the test thread as an
					// InvocationTargetException.
					throw new RuntimeException(e);
				}
			}
		});
		// The lookup is a separate event-thread task that runs after the first one has returned,
		// so it sees the components as the load left them.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				text[0] = findText(dialog[0].getContentPane());
			}
		});
		assertEquals("<order id=\"1\">edit me</order>", text[0].getText());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				text[0].setText("<order id=\"1\">edited</order>");
				// The dialog's handler is called directly with the SaveQ command, without a button
				// click, so the edit and the save happen in the same event-thread task.
				dialog[0].actionPerformed(new ActionEvent(dialog[0], ActionEvent.ACTION_PERFORMED, "SaveQ"));
			}
		});
		// Exactly one callback must arrive, and its command must be SAVEIT.
		assertEquals(List.of("SAVEIT"), callbacks);
		MQMessage saved = dialog[0].getMQMessage();
		// Rewinds the read position so the whole data length can be read back as one string.
		saved.seek(0);
		assertEquals("<order id=\"1\">edited</order>", saved.readStringOfByteLength(saved.getDataLength()));
		assertEquals(MQConstants.MQFMT_STRING, saved.format);
	}
}
