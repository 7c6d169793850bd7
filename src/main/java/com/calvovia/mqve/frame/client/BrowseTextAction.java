/*
 * Copies the file picked in the frame's chooser into textFileField and saves the chooser's
 * directory as the last one used; unlike the backup browse, no extension is checked.
 */
package com.calvovia.mqve.frame.client;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BrowseTextAction extends AbstractAction
{
	final SimServerFrame frame;

	BrowseTextAction(SimServerFrame aFrame)
	{
		frame = aFrame;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent)
	{
		TraceLogger.trace("SIMServerFrame","BrowseText_FC:actionPerformed", "");
        frame.settings.saveLastDirectory(frame.fileChooser.getCurrentDirectory().toString());
        frame.textFileField.setText(frame.fileChooser.getSelectedFile().toString());
        // Dropping the chooser means the frame must build a new one for the next browse.
        frame.fileChooser = null;        	
	}
}
