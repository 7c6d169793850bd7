/*
 * Drives BrowseQueueMessages against StandInQueue queues and checks what a browse loads. Both
 * browse helpers reset the shared done field and build a browser whose listener records the
 * completion command. They then call run() on the test thread, so the results can be read as soon
 * as it returns. The tests cover a three-message queue, a range, an empty queue, an event message,
 * an unknown queue name and a cancelled password prompt. Where messages were put, drain()
 * afterwards shows they were still on the queue.
 */
package com.calvovia.mqve.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovia.app.dialogs.PasswordPrompt;
import com.calvovia.core.message.data.BrowsedMessage;
import com.calvovia.core.message.event.EventParserTest;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.table.QueueTableModel;
import com.calvovia.mq.update.StandInQueue;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteOrder;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Job 27: a queue is browsed into the view's table model, within the requested range, without
 * removing anything.
 */
public class BrowseQueueMessagesTest
{
	/**
	 * Loaded from the same base name the application uses, so the dialog title compared in the
	 * last test resolves to the same text.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	/**
	 * Action command of the last completion event; it stays null until the listener fires, so
	 * asserting on it shows the browse reported its end.
	 */
	private String done;

	private BrowseQueueMessages browse(QueueAttributes attributes)
	{
		// Uses the default connection context from StandInQueue.context().
		return browse(StandInQueue.context(), attributes);
	}

	private BrowseQueueMessages browse(AppContext context, QueueAttributes attributes)
	{
		// Cleared before each run so that a value left by an earlier browse cannot satisfy a later
		// check.
		done = null;
		BrowseQueueMessages browser = new BrowseQueueMessages(context, attributes, bundle, null, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				done = e.getActionCommand();
			}
		});
		// run() is called directly rather than on a new thread, so whatever the browse loaded is
		// in place when this line returns.
		browser.run();
		return browser;
	}

	@Test
	public void threeMessagesBecomeThreeRowsAndStayOnTheQueue() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.1");
		queue.putThree();
		BrowseQueueMessages browser = browse(queue.attributes());
		assertEquals("ActionBrowseMessagesDone", done);
		assertTrue(browser.isLoaded());
		assertFalse(browser.isPartial());
		// Builds the view's table model from the browsed list to check what would be shown; row
		// 0's text and row 1's format come from the three messages putThree wrote.
		QueueTableModel model = new QueueTableModel(browser.getMessages(), 1208, null, null, null, null, bundle);
		assertEquals(3, model.getRowCount());
		assertEquals("plain text", model.getText(0));
		assertEquals("MQHRF2  ", model.getMessage(1).format);
		// A depth of 3 and three drained messages show the browse removed nothing.
		assertEquals(3, browser.getCurrentDepth());
		assertEquals(3, queue.drain().size());
	}

	@Test
	public void aRangeReadsOnlyItsPartOfTheQueue() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.1");
		queue.putThree();
		QueueAttributes attributes = queue.attributes();
		// Start and end of 2 on a three-message queue yield one message, identified by a first
		// correlationId byte of 2, and the browse is marked partial.
		attributes.setStartRange(2);
		attributes.setEndRange(2);
		BrowseQueueMessages browser = browse(attributes);
		assertEquals(1, browser.getMessageCount());
		assertEquals(2, ((com.ibm.mq.MQMessage) browser.getMessages().get(0)).correlationId[0]);
		assertTrue(browser.isPartial());
		queue.drain();
	}

	@Test
	public void anEmptyQueueIsLoadedAndNotPartial() throws Exception
	{
		BrowseQueueMessages browser = browse(new StandInQueue("DEV.QUEUE.1").attributes());
		assertTrue(browser.isLoaded());
		assertEquals(0, browser.getMessageCount());
		assertFalse(browser.isPartial());
	}

	@Test
	public void eventMessagesAreBrowsedAsOneLineOfText() throws Exception
	{
		StandInQueue queue = new StandInQueue("SYSTEM.ADMIN.QMGR.EVENT");
		MQMessage event = EventParserTest.event(ByteOrder.LITTLE_ENDIAN, 546);
		// The event message is put through its own MQQueueManager connection opened for output,
		// which is closed before the browse starts.
		MQQueue output = new MQQueueManager("QM1", new Hashtable<String, Object>()).accessQueue(queue.name, MQConstants.MQOO_OUTPUT, null, null, null);
		output.put(event, new MQPutMessageOptions());
		output.close();
		BrowseQueueMessages browser = browse(queue.attributes());
		// The event lands in getEventMessages, not getMessages, rendered as one text whose fields
		// each end in "; ".
		assertEquals(0, browser.getMessages().size());
		assertEquals(1, browser.getEventMessages().size());
		String text = ((BrowsedMessage) browser.getEventMessages().get(0)).getText();
		assertTrue(text, text.contains("=NO.SUCH.QUEUE; ") && text.contains("=7; "));
		queue.drain();
	}

	@Test
	public void anUnknownQueueIsNotLoaded() throws Exception
	{
		QueueAttributes attributes = new StandInQueue("DEV.QUEUE.1").attributes();
		// Only the name is changed; the browse must still report done while isQueueValid and
		// isLoaded stay false.
		attributes.setQueueName("NO.SUCH.QUEUE");
		BrowseQueueMessages browser = browse(attributes);
		assertFalse(browser.isQueueValid());
		assertFalse(browser.isLoaded());
		assertEquals("ActionBrowseMessagesDone", done);
	}

	/**
	 * The timeout ends the test if the prompt is never dismissed and run() does not return.
	 */
	@Test(timeout = 20000)
	public void aCancelledConnectionEndsTheBrowseWithoutLoading() throws Exception
	{
		AppContext context = StandInQueue.context();
		context.qmgrName = "NO.SUCH.QMGR";
		context.hostName = "localhost";
		context.savePassword = true;
		// the user cancels the password prompt, so there is no connection
		Timer cancel = new Timer(50, e -> { for (Window w : Window.getWindows()) if (w instanceof PasswordPrompt && w.isShowing()) w.dispose(); });
		cancel.start();
		BrowseQueueMessages browser = browse(context, new StandInQueue("DEV.QUEUE.1").attributes());
		cancel.stop();
		assertEquals("ActionBrowseMessagesDone", done);
		assertFalse(browser.isLoaded());
		// An empty task on the event thread lets pending window events finish before the windows
		// are inspected, so no retrieve-messages dialog may still be showing.
		SwingUtilities.invokeAndWait(() -> { });
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing() && bundle.getString("dialog.retrievemessagesfromqueuetitle").equals(((Dialog) w).getTitle()));
	}
}
