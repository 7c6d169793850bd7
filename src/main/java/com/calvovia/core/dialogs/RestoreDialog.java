package com.calvovia.core.dialogs;

import com.calvovia.mq.dialogs.RestoreQueueDialog;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Asks for the backup file to publish to a topic (".veq" or a message archive) and the context
 * the messages are put with: the restore dialog under the name the topic view reads.
 */
public class RestoreDialog extends RestoreQueueDialog
{
	public RestoreDialog(boolean modal, Class settingsKey, boolean showOptions, String path, ResourceBundle bundle, JFrame frame, String title)
	{
		super(modal, settingsKey, showOptions, path, bundle, frame, title);
	}

	public String getRestorePath()
	{
		return getFileName();
	}
}
