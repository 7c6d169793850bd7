/*
 * Handles approval in a SimServerFrame's backup-file chooser. A name not ending in .veq or .mqsdb
 * gets an error dialog; otherwise the absolute path goes into backupFileField and the directory is
 * remembered. It reads frame.fileChooser, so the frame must set it before this runs.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class BrowseBackupFileAction extends AbstractAction
{
	final SimServerFrame frame;

	BrowseBackupFileAction(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		TraceLogger.trace("SIMServerFrame","BrowseBackUpFile_FC:actionPerformed", "");

		WindowSettings settings = new WindowSettings(frame.targetClass);
		
		String filename = frame.fileChooser.getSelectedFile().getAbsolutePath();
		// Trimmed and lower-cased only for this check, so " Data.MQSDB" passes while the field
		// below receives the untrimmed path.
		if (!filename.trim().toLowerCase().endsWith(".veq") && !filename.trim().toLowerCase().endsWith(".mqsdb"))
		{
			new MessageDialog(frame, 
					frame.messages.getString("dialog.invalidfileextension") + 
					" " + filename.trim() + "\n" + frame.messages.getString("dialog.itmustendwithveqormqsdb"), frame.messages.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		else
		{
			frame.backupFileField.setText(frame.fileChooser.getSelectedFile().getAbsolutePath());
			// The last directory is saved only when the file was accepted.
			settings.saveLastDirectory(frame.fileChooser.getCurrentDirectory().toString());
		}
		// Cleared in both branches, so each browse needs a newly created chooser.
		frame.fileChooser = null;       	
	}
}
