/*
 * Reports saved preferences in a message dialog over the main frame. It then calls
 * readOptionsFileAsSoonAsPossible(false) so the frame rereads its options file.
 */
package com.calvovia.mqve;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class PreferencesSavedListener implements ActionListener
{
	final MainTableFrame frame;

	PreferencesSavedListener( final MainTableFrame frame)
	{
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "ActionListener:actionPerformed", "");
		new MessageDialog( frame, frame.bundle.getString("popup.preferencessaved"), frame.bundle.getString("popup.preferencestitle"), JOptionPane.INFORMATION_MESSAGE, null);
		frame.readOptionsFileAsSoonAsPossible(false);
	}
}
