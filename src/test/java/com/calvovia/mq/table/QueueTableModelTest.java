package com.calvovia.mq.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvovia.core.message.data.BrowsedMessage;
import com.ibm.mq.MQMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Test;

public class QueueTableModelTest
{
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");

	private static MQMessage message(String text, int id) throws Exception
	{
		MQMessage message = new MQMessage();
		message.format = "MQSTR   ";
		message.characterSet = 1208;
		message.messageId = new byte[24];
		message.messageId[0] = (byte) id;
		message.write(text.getBytes("UTF-8"));
		return message;
	}

	@Test
	public void rowsShowTheBodyAsTextAndKeepTheMessageIdentity() throws Exception
	{
		ArrayList messages = new ArrayList(Arrays.asList(message("caf\u00e9\n", 1), message("second", 2)));
		QueueTableModel model = new QueueTableModel(messages, 819, null, null, null, null, bundle);
		assertEquals(2, model.getRowCount());
		assertEquals("caf\u00e9.", model.getValueAt(0, model.getColumnCount() - 1));
		assertEquals("caf\u00e9\n", model.getMessageText(0));
		assertEquals("6", model.getValueAt(0, 2));
		assertEquals(2, model.getMessageEntry(1).getMessageId()[0]);
		assertArrayEquals("second".getBytes(), model.getBytes(1));
		assertEquals(6, model.getHeader(1).getDataLength());

		model.addMessage(message("newest", 3), true);
		assertEquals("newest", model.getText(0));
		model.addMessage(message("last", 4), false);
		assertEquals("last", model.getText(3));
		model.removeMessage(model.getMessage(0));
		assertEquals(3, model.getRowCount());
	}

	@Test
	public void eventRowsShowTheParsedText() throws Exception
	{
		ArrayList events = new ArrayList();
		events.add(new BrowsedMessage("type=Q_MGR_EVENT; reason=2085; ", message("\u0000\u0001binary", 1)));
		EventQueueTableModel model = new EventQueueTableModel(events, 819, null, null, null, null, bundle);
		assertEquals("type=Q_MGR_EVENT; reason=2085; ", model.getText(0));
		assertEquals("type=Q_MGR_EVENT; reason=2085; ", model.getValueAt(0, 3));
	}
}
