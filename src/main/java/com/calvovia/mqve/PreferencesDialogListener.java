/*
 * Callback for the preferences dialog. It shows a preferences-saved message over the action's
 * frame, then calls readOptionsFileAsSoonAsPossible(false) on that frame.
 */
package com.calvovia.mqve;

import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class PreferencesDialogListener implements ActionListener
{
	final PreferencesAction action;
	
	PreferencesDialogListener( final PreferencesAction action)
	{
		this.action = action;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		new MessageDialog( action.frame, action.frame.bundle.getString("popup.preferencessaved"), action.frame.bundle.getString("popup.preferencestitle"), JOptionPane.INFORMATION_MESSAGE, null);
		action.frame.readOptionsFileAsSoonAsPossible(false);
	}
}
