package com.calvovia.mq.message.report;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.common.QueueConnection;
import com.ibm.mq.MQMessage;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Writes the parts of a message report into an iText document (PDF, RTF or HTML alike): the
 * header (title, queue manager, queue, date), the column line, and one entry per message with its
 * main MQMD fields and its data as text.
 */
public class MessageWriter
{
	private static final Font TITLE_FONT = new Font(Font.HELVETICA, 14, Font.BOLD);
	private static final Font BOLD_FONT = new Font(Font.HELVETICA, 10, Font.BOLD);
	private static final Font TEXT_FONT = new Font(Font.COURIER, 9);

	private String queueManagerName;
	private String title;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MessageWriter(boolean showData, String queueManagerName, AppContext appContext, QueueConnection connection,
	                     String title, ResourceBundle bundle, JFrame parentWindow, Class settingsKey)
	{
		// the queue's own attributes may not name the queue manager; the profile always does
		this.queueManagerName = (queueManagerName != null) ? queueManagerName : appContext.qmgrName;
		this.title = title;
	}

	public void writeHeader(Document document, String queueName) throws DocumentException
	{
		document.add(new Paragraph(title, TITLE_FONT));
		document.add(new Paragraph(queueManagerName + " / " + queueName + "   " + dateFormat.format(new Date()), BOLD_FONT));
		document.add(new Paragraph(" "));
	}

	public void writeColumnHeaders(Document document, String queueName) throws DocumentException
	{
		document.add(new Paragraph("#  MsgId  CorrelId  Format  Length  Put date/time", BOLD_FONT));
	}

	/**
	 * Writes one message, numbered from 1; the body is read from its start.
	 */
	public void writeMessage(Document document, MQMessage message, int number) throws IOException
	{
		message.seek(0);
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		String putDate = (message.putDateTime == null) ? "" : dateFormat.format(message.putDateTime.getTime());
		try
		{
			document.add(new Paragraph(number + "  " + hex(message.messageId) + "  " + hex(message.correlationId)
					+ "  " + message.format + "  " + body.length + "  " + putDate, BOLD_FONT));
			document.add(new Paragraph(text(body, message.characterSet), TEXT_FONT));
		}
		catch (DocumentException de)
		{
			throw new IOException(de.getMessage(), de);
		}
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	private static String text(byte[] body, int ccsid)
	{
		String text = new String(body, ccsid == 1208 ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.StandardCharsets.ISO_8859_1);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			sb.append((Character.isISOControl(c) && c != '\n') ? '.' : c);
		}
		return sb.toString();
	}
}
