package com.calvovia.common.mq.tasks.importer;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Saves the bodies of selected topic messages: all into one file, or, with a directory, each into
 * its own file there, numbered before the extension (msg.txt gives msg_0001.txt ...). With
 * convert the data is decoded from the message's character set and written in this machine's.
 */
public class SaveMessagesTask extends Thread
{
	private ArrayList messages;
	private String fileName;
	private boolean convert;
	private String directory;
	private ResourceBundle bundle;
	private JFrame parentWindow;

	public SaveMessagesTask(AppContext appContext, QueueStatusEvent topic, ArrayList messages, String fileName, boolean convert,
	                        String directory, ResourceBundle bundle, JFrame parentWindow)
	{
		this.messages = messages;
		this.fileName = fileName;
		this.convert = convert;
		this.directory = directory;
		this.bundle = bundle;
		this.parentWindow = parentWindow;
	}

	@Override
	public void run()
	{
		try
		{
			if (directory == null)
			{
				try (FileOutputStream out = new FileOutputStream(fileName))
				{
					for (Object item : messages)
					{
						out.write(body((MQMessage) item));
					}
				}
			}
			else
			{
				String name = new File(fileName).getName();
				int dot = name.lastIndexOf('.');
				String base = (dot >= 0) ? name.substring(0, dot) : name;
				String extension = (dot >= 0) ? name.substring(dot) : "";
				for (int i = 0; i < messages.size(); i++)
				{
					File file = new File(directory, base + "_" + String.format("%04d", i + 1) + extension);
					try (FileOutputStream out = new FileOutputStream(file))
					{
						out.write(body((MQMessage) messages.get(i)));
					}
				}
			}
			new MessageDialog(parentWindow, bundle.getString("popup.exportedmessagessaved"), bundle.getString("popup.exporttitle"),
					JOptionPane.INFORMATION_MESSAGE, null);
		}
		catch (IOException ioex)
		{
			new MessageDialog(parentWindow, "IOException: " + ioex.getLocalizedMessage(), bundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, null);
		}
	}

	private byte[] body(MQMessage message) throws IOException
	{
		message.seek(0);
		byte[] bytes = new byte[message.getMessageLength()];
		message.readFully(bytes);
		message.seek(0);
		if (convert)
		{
			bytes = new String(bytes, message.characterSet == 1208 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1).getBytes();
		}
		return bytes;
	}
}
