/*
 * Each test starts from DEV.QUEUE.3, drained and refilled with alpha 1, beta 2 and alpha 3, and
 * opened in a QueueViewPanel whose loading is waited for. It then replaces one clear-by dialog
 * with a subclass that returns fixed answers and runs the action that reads it. The action leaves
 * one flag per row in selectedRows and the number set in selectedCount, and handleClearQueueBy
 * then removes the flagged messages. closeConfirmation also runs between steps within a test.
 */
package com.calvovia.mqve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.dialogs.CallBackDialog;
import com.calvovia.mq.dialogs.select.ClearByIdDialog;
import com.calvovia.mq.dialogs.select.ClearByMatchDialog;
import com.calvovia.mq.dialogs.select.ClearByTimeDialog;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.update.QueueMessageJobsTest;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The clear-by rules of a queue view: which rows clear by ID, by time and by match string flag, and
 * that only the flagged messages leave the queue.
 */
public class ClearQueueByTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	private static final String Q = "DEV.QUEUE.3";

	private QueueViewPanel view;
	private MQMessage alpha;
	private MQMessage beta;

	@Before
	public void openView() throws Exception
	{
		System.setProperty("Calvovia.Application.Name", "MQVE");
		System.setProperty("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		System.setProperty("Calvovia.Font.Fixed.Width.Size", "12");
		QueueMessageJobsTest.drain(Q);
		alpha = QueueMessageJobsTest.put(Q, "alpha 1");
		beta = QueueMessageJobsTest.put(Q, "beta 2");
		QueueMessageJobsTest.put(Q, "alpha 3");
		QueueAttributes queue = QueueMessageJobsTest.queue(Q);
		queue.setStartRange(1);
		queue.setEndRange(1000);
		view = new QueueViewPanel(queue, QueueMessageJobsTest.context(), null, new MainWindow(), null, null, null, BUNDLE, null);
		// Polls every 50 ms for up to 5 seconds until the view reports its rows loaded.
		for (int i = 0; (i < 100) && !view.loaded; i++)
			Thread.sleep(50);
	}

	/**
	 * Closes the confirmation the last step left open, then the no-match notes and the clear-by
	 * dialogs they show again, so no window stays behind.
	 */
	@After
	public void closeConfirmation() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				if (view.confirmDialog != null) view.confirmDialog.dispose();
				// Only windows whose class is exactly MessageDialog close here; subclasses stay
				// open.
				for (Window w : Window.getWindows()) if (w.getClass() == MessageDialog.class) w.dispose();
			}
		});
		// A second pass, since dialogs shown again while the first pass disposed the notes are
		// queued behind it on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { for (Window w : Window.getWindows()) if (w instanceof CallBackDialog) w.dispose(); }
		});
	}

	/** The window that owns the view and takes its status commands. */
	static class MainWindow extends JFrame implements ActionListener
	{
		/**
		 * Does nothing with the commands, so status commands from the view have no effect in these
		 * tests.
		 */
		public void actionPerformed(ActionEvent e)
		{
		}
	}

	/**
	 * Varargs give the expected flag array in row order.
	 */
	private static boolean[] flags(boolean... rows)
	{
		return rows;
	}

	@Test
	public void byIdFlagsTheMatchingRowsOrAllOthers() throws Exception
	{
		final String id = HexUtil.toHex(beta.messageId);
		view.clearByIdDialog = new ClearByIdDialog(MQVE.class, BUNDLE, null, null)
		{
			public boolean isMessageIdChecked() { return true; }
			public boolean isCorrelIdChecked() { return false; }
			public String getMessageId() { return id; }
			public boolean isDeleteMatching() { return false; }
		};
		// With message id checked and isDeleteMatching false, every row except the one whose id
		// matches beta is flagged: rows 0 and 2, count 2.
		new ConfirmClearQueueByIdAction(view).actionPerformed(null);
		assertArrayEquals(flags(true, false, true), view.selectedRows);
		assertEquals(2, view.selectedCount);
		view.handleClearQueueBy();
		// The clear finishes off this thread, so the test waits up to 5 seconds until one message
		// is left.
		for (int i = 0; (i < 100) && (QueueMessageJobsTest.texts(Q).size() > 1); i++)
			Thread.sleep(50);
		assertEquals(Arrays.asList("beta 2"), QueueMessageJobsTest.texts(Q));
	}

	@Test
	public void byTimeFlagsOnlyMessagesPutBeforeTheHeadroom() throws Exception
	{
		view.clearByTimeDialog = new ClearByTimeDialog(MQVE.class, BUNDLE, null, null);
		new QueueOptionsDialog(view).actionPerformed(new ActionEvent(view.clearByTimeDialog, 0, "OK"));
		// The default dialog flags none of the three messages just put.
		assertArrayEquals(flags(false, false, false), view.selectedRows);
		final GregorianCalendar now = new GregorianCalendar();
		// A cut-off one second ahead of now lies after all three put times, so every row is
		// flagged.
		now.add(GregorianCalendar.SECOND, 1);
		view.clearByTimeDialog = new ClearByTimeDialog(MQVE.class, BUNDLE, null, null)
		{
			public GregorianCalendar getCutOff() { return now; }
		};
		new QueueOptionsDialog(view).actionPerformed(new ActionEvent(view.clearByTimeDialog, 0, "OK"));
		assertArrayEquals(flags(true, true, true), view.selectedRows);
		assertEquals(3, view.selectedCount);
	}

	@Test
	public void byMatchFlagsRowsWhoseChosenFieldContainsTheString() throws Exception
	{
		view.clearByMatchDialog = new ClearByMatchDialog(MQVE.class, BUNDLE, null, null)
		{
			public String getMatchString() { return "alpha"; }
			public int getField() { return FIELD_DATA; }
		};
		new ClearByMatchStringAction(view).actionPerformed(new ActionEvent(view.clearByMatchDialog, 0, "OK"));
		assertArrayEquals(flags(true, false, true), view.selectedRows);
		// Closes the confirmation the first run left open before the second run.
		closeConfirmation();
		// A message id is 24 bytes, 48 hex digits; the last 18 of alpha's, lowercased, match only
		// row 0.
		final String idPart = HexUtil.toHex(alpha.messageId).substring(30).toLowerCase();
		view.clearByMatchDialog = new ClearByMatchDialog(MQVE.class, BUNDLE, null, null)
		{
			public String getMatchString() { return idPart; }
			public int getField() { return FIELD_MSGID; }
		};
		new ClearByMatchStringAction(view).actionPerformed(new ActionEvent(view.clearByMatchDialog, 0, "OK"));
		assertArrayEquals(flags(true, false, false), view.selectedRows);
	}
}
