/*
 * Runs as its own thread and writes every MQMessage of the list, body and header, to one file,
 * then reports the outcome in a dialog. The file kind is chosen once from the name, and every
 * message goes through whichever writer was opened.
 */
package com.calvovia.core.messages.tasks.topic;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.archive.ArchiveFile;
import com.calvovia.mq.file.VeqFile;
import com.calvovia.mq.handler.message.MessageHeader;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Writes received topic messages to a backup file: a name ending in ".veq" (any case) is written
 * as a VeqFile, any other name as a message archive. With append the messages are added to the
 * file, otherwise the file is started new.
 */
public class BackupTask extends Thread
{
	private ArrayList messages;
	private String fileName;
	private boolean append;
	private ResourceBundle bundle;
	private JFrame parentWindow;

	public BackupTask(AppContext appContext, ArrayList messages, String fileName, boolean append, ResourceBundle bundle, JFrame parentWindow)
	{
		this.messages = messages;
		this.fileName = fileName;
		this.append = append;
		this.bundle = bundle;
		this.parentWindow = parentWindow;
	}

	@Override
	public void run()
	{
		ArchiveFile archive = null;
		try
		{
			VeqFile veqFile = null;
			// Lower-casing first makes a name such as "DATA.VEQ" a VeqFile too.
			if (fileName.toLowerCase().endsWith(".veq"))
			{
				veqFile = new VeqFile(bundle);
				if (append)
				{
					veqFile.open(fileName, 0);
				}
				else
				{
					veqFile.create(fileName);
				}
			}
			else
			{
				archive = new ArchiveFile(fileName, bundle, parentWindow);
				if (append)
				{
					archive.loadExisting();
				}
				archive.openForWrite();
				archive.writeHeader();
			}
			for (Object item : messages)
			{
				MQMessage message = (MQMessage) item;
				// Rewinding before the read takes the body from its first byte, whatever position
				// earlier readers left, and rewinding after leaves the message at its start for
				// the next reader.
				message.seek(0);
				byte[] body = new byte[message.getMessageLength()];
				message.readFully(body);
				message.seek(0);
				if (veqFile != null)
				{
					veqFile.writeMessage(fileName, body, new MessageHeader(message));
				}
				else
				{
					archive.writeMessage(body, new MessageHeader(message));
				}
			}
			new MessageDialog(parentWindow, bundle.getString("popup.backedupmessagessaved") + " " + fileName,
					bundle.getString("popup.success"), JOptionPane.INFORMATION_MESSAGE, null);
		}
		catch (Exception ex)
		{
			// Any exception, such as an I/O error or a list item that is not an MQMessage, skips
			// the remaining messages and is shown with its class name.
			new MessageDialog(parentWindow, ex.getClass().getSimpleName() + ": " + ex.getLocalizedMessage(),
					bundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally
		{
			// The archive is closed whether writing succeeded or failed; on the VeqFile path it
			// stays null.
			if (archive != null)
			{
				archive.close();
			}
		}
	}
}
