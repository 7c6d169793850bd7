/*
 * Exercises file-based queue jobs against a queue that each test fills itself: exporting bodies to
 * one file or to numbered files, importing files split per line or per file, writing reports as
 * PDF, RTF and HTML, and reading CICS flags from the import options dialog. Messages are selected
 * through entries built from their message and correlation ids. The get-inhibition rule and the
 * shown helper let the tests check that a job on a blocked queue ends, and what it shows the user.
 */
package com.calvovia.mq.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvovia.common.dialog.ImportOptionsDialog;
import com.calvovia.mq.common.QueueConnection;
import com.calvovia.mq.dialogs.OptionsDialog;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.work.model.MessageProperty;
import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 44 to 46: a report of messages, export of bodies to files, and import of files as messages.
 */
public class QueueMessageFilesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public StandInQueue.GetInhibition inhibition = new StandInQueue.GetInhibition();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	/**
	 * The selection key the tasks use to find a message, made from its message id and correlation
	 * id.
	 */
	private static MessageEntry entry(MQMessage message)
	{
		return new MessageEntry(message.messageId, message.correlationId);
	}

	/** DEV.QUEUE.3 of a fresh QM1 with get inhibited, holding one message. */
	private StandInQueue getInhibitedQueue() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		// Gets are blocked before the put, so the queue holds one message that no job can read.
		inhibition.inhibitGet(folder.newFile("inhibit.properties"), queue.name);
		queue.put("MQSTR   ", "held".getBytes(), 1);
		return queue;
	}

	/**
	 * True when any displayable MessageDialog shows exactly this text. This relies on
	 * MessageDialog's content pane being a JOptionPane, because the cast fails otherwise.
	 */
	private static boolean shown(String text)
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof MessageDialog && w.isDisplayable()
					&& text.equals(((JOptionPane) ((MessageDialog) w).getContentPane()).getMessage()))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void exportWritesOneFileOrNumberedFiles() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		MQMessage first = queue.put("MQSTR   ", "alpha".getBytes(), 1);
		MQMessage second = queue.put("MQSTR   ", "beta".getBytes(), 2);
		File one = new File(folder.getRoot(), "all.txt");
		// A count of 2 together with false writes both bodies, one after the other, into a single
		// file.
		new QueueMessageExporter(StandInQueue.context(), queue.attributes(), 2, one.getPath(), false, null, QueueMessageFilesTest.class, bundle, null).run();
		assertEquals("alphabeta", new String(Files.readAllBytes(one.toPath())));

		File numbered = new File(folder.getRoot(), "each.dat");
		MessageEntry[] entries = { entry(first), entry(second) };
		// With true, each body gets its own file, with a four-digit sequence number inserted
		// before the extension (each_0001.dat, each_0002.dat).
		new QueueMessageExporter(StandInQueue.context(), queue.attributes(), entries, numbered.getPath(), true, null, QueueMessageFilesTest.class, bundle, null).run();
		assertEquals("alpha", new String(Files.readAllBytes(new File(folder.getRoot(), "each_0001.dat").toPath())));
		assertEquals("beta", new String(Files.readAllBytes(new File(folder.getRoot(), "each_0002.dat").toPath())));
		// Both messages are still on the queue, so exporting reads them without removing them.
		assertEquals(2, queue.drain().size());
	}

	@Test(timeout = 10000)
	public void exportOfAllMessagesEndsAndReportsFailureWhenGetIsInhibited() throws Exception
	{
		StandInQueue queue = getInhibitedQueue();
		File all = new File(folder.getRoot(), "held.txt");
		// Passes once run returns and the nothing-processed popup is open; the timeout catches a
		// hang.
		new QueueMessageExporter(StandInQueue.context(), queue.attributes(), 1, all.getPath(), false, null, QueueMessageFilesTest.class, bundle, null).run();
		assertTrue(shown(bundle.getString("popup.nomsgprocessed")));
	}

	/**
	 * Runs an import into an empty queue with a string-format template and no header bytes, then
	 * checks the done command. It returns the drained messages, which leaves the queue empty for
	 * the next call.
	 */
	private List<MQMessage> importFiles(File[] files, DelimiterSettings split, ArrayList properties) throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		final String[] done = new String[1];
		MQMessage template = new MQMessage();
		template.format = "MQSTR   ";
		new QueueImportTask(StandInQueue.context(), queue.attributes(), new MessageDescriptor(template), new byte[0], files, split,
				properties, bundle, null, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						done[0] = e.getActionCommand();
					}
				}).run();
		assertEquals("ActionImportMessagesDone", done[0]);
		return queue.drain();
	}

	@Test
	public void importPutsOneMessagePerLineOrPerFile() throws Exception
	{
		File lines = folder.newFile("lines.txt");
		try (FileOutputStream out = new FileOutputStream(lines))
		{
			out.write("one\ntwo\nthree\n".getBytes());
		}
		// With 'L', each line becomes a message: three lines give three messages, with the
		// newlines dropped from the bodies.
		List<MQMessage> perLine = importFiles(new File[] { lines }, new DelimiterSettings('L', new byte[0], false), null);
		assertEquals(3, perLine.size());
		assertArrayEquals("two".getBytes(), StandInQueue.body(perLine.get(1)));
		assertEquals("MQSTR   ", perLine.get(2).format);

		File a = folder.newFile("a.bin");
		File b = folder.newFile("b.bin");
		Files.write(a.toPath(), new byte[] { 1, 2 });
		Files.write(b.toPath(), new byte[] { 3 });
		ArrayList properties = new ArrayList();
		properties.add(new MessageProperty("origin", "import"));
		// With 'F', each file becomes one message with its bytes unchanged, so two files give two
		// messages.
		List<MQMessage> perFile = importFiles(new File[] { a, b }, new DelimiterSettings('F', new byte[0], false), properties);
		assertEquals(2, perFile.size());
		assertArrayEquals(new byte[] { 3 }, StandInQueue.body(perFile.get(1)));
	}

	@Test
	public void cicsImportOptionsWithBlankFlagsGiveFlagsZero() throws Exception
	{
		OptionsDialog options = new ImportOptionsDialog(false, QueueMessageFilesTest.class, true, bundle, null, "Import");
		List<JTextField> fields = new ArrayList<JTextField>();
		// Only the direct children of the content pane are collected, so the field indexes follow
		// their order there.
		for (Component c : options.getContentPane().getComponents())
		{
			if (c instanceof JTextField) fields.add((JTextField) c);
		}
		// format, delimiter, header, properties, transaction id and flags
		fields.get(0).setText(MQConstants.MQFMT_CICS);
		// A blank flags field must read as 0 when the CICS header is built.
		fields.get(5).setText("");
		assertEquals(0, options.getCicsImsHeader().getFlags());
		options.dispose();
	}

	@Test
	public void reportsAreWrittenAsPdfRtfAndHtml() throws Exception
	{
		StandInQueue queue = new StandInQueue("DEV.QUEUE.3");
		MQMessage first = queue.put("MQSTR   ", "report line one".getBytes(), 1);
		MQMessage second = queue.put("MQSTR   ", "report line two".getBytes(), 2);
		MessageEntry[] entries = { entry(first), entry(second) };

		File pdf = new File(folder.getRoot(), "r.pdf");
		// The second argument of QueueConnection is 1, 2 or 3 here, paired with the .pdf, .rtf and
		// .html files.
		new QueueReportTask(StandInQueue.context(), queue.attributes(), entries, new QueueConnection(pdf.getPath(), 1), "Report", QueueMessageFilesTest.class, bundle, null).run();
		PdfReader reader = new PdfReader(pdf.getPath());
		assertTrue(reader.getNumberOfPages() >= 1);
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("report line two"));

		File rtf = new File(folder.getRoot(), "r.rtf");
		// This call uses the count-based constructor rather than the entries array, so it takes
		// the first two messages.
		new QueueReportTask(StandInQueue.context(), queue.attributes(), 2, new QueueConnection(rtf.getPath(), 2), "Report", QueueMessageFilesTest.class, bundle, null).run();
		assertTrue(new String(Files.readAllBytes(rtf.toPath())).contains("report line one"));

		File html = new File(folder.getRoot(), "r.html");
		new QueueReportTask(StandInQueue.context(), queue.attributes(), entries, new QueueConnection(html.getPath(), 3), "Report", QueueMessageFilesTest.class, bundle, null).run();
		assertTrue(new String(Files.readAllBytes(html.toPath())).contains("report line two"));
		// Drained here because none of the report runs removes the messages.
		queue.drain();
	}

	@Test(timeout = 10000)
	public void reportOfAllMessagesEndsWhenGetIsInhibited() throws Exception
	{
		StandInQueue queue = getInhibitedQueue();
		File pdf = new File(folder.getRoot(), "held.pdf");
		new QueueReportTask(StandInQueue.context(), queue.attributes(), 1, new QueueConnection(pdf.getPath(), 1), "Report", QueueMessageFilesTest.class, bundle, null).run();
		// No PDF is created when no message could be read.
		assertFalse(pdf.exists());
	}
}
