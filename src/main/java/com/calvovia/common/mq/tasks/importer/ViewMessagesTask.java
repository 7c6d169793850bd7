package com.calvovia.common.mq.tasks.importer;

import com.calvovia.core.model.AppContext;
import com.calvovia.lib.core.util.PageEventHandler;
import com.calvovia.mq.common.QueueConnection;
import com.calvovia.mq.message.report.MessageWriter;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;
import com.lowagie.text.Document;
import com.lowagie.text.html.HtmlWriter;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Writes a report (PDF, RTF or HTML, as chosen) of selected topic messages, through the same
 * MessageWriter as the queue report.
 */
public class ViewMessagesTask extends Thread
{
	private AppContext appContext;
	private QueueStatusEvent topic;
	private ArrayList messages;
	private QueueConnection output;
	private String title;
	private Class settingsKey;
	private ResourceBundle bundle;
	private JFrame parentWindow;

	public ViewMessagesTask(AppContext appContext, QueueStatusEvent topic, ArrayList messages, QueueConnection output, String title,
	                        Class settingsKey, ResourceBundle bundle, JFrame parentWindow)
	{
		this.appContext = appContext;
		this.topic = topic;
		this.messages = messages;
		this.output = output;
		this.title = title;
		this.settingsKey = settingsKey;
		this.bundle = bundle;
		this.parentWindow = parentWindow;
	}

	@Override
	public void run()
	{
		Document document = new Document();
		try
		{
			if (output.reportFormat == 2)
			{
				RtfWriter2.getInstance(document, new FileOutputStream(output.fileName));
			}
			else if (output.reportFormat == 3)
			{
				HtmlWriter.getInstance(document, new FileOutputStream(output.fileName));
			}
			else
			{
				PdfWriter.getInstance(document, new FileOutputStream(output.fileName)).setPageEvent(new PageEventHandler());
			}
			document.open();
			MessageWriter writer = new MessageWriter(true, appContext.qmgrName, appContext, output, title, bundle, parentWindow, settingsKey);
			writer.writeHeader(document, topic.getTopicString());
			writer.writeColumnHeaders(document, topic.getTopicString());
			for (int i = 0; i < messages.size(); i++)
			{
				writer.writeMessage(document, (MQMessage) messages.get(i), i + 1);
			}
			document.close();
			new MessageDialog(parentWindow, bundle.getString("lbl.successfullycreated") + ":\n" + output.fileName,
					bundle.getString("popup.generatereport"), JOptionPane.INFORMATION_MESSAGE, null);
		}
		catch (Exception ex)
		{
			if (document.isOpen())
			{
				document.close();
			}
			new MessageDialog(parentWindow, ex.getClass().getSimpleName() + ": " + ex.getLocalizedMessage(),
					bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	}
}
