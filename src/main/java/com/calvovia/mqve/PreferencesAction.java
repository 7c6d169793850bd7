/*
 * Opens a preferences dialog owned by the event source. The dialog's callback reports saved
 * preferences and asks the frame to reread its options.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.favorites.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreferencesAction extends AbstractAction
{
	final MainTableFrame frame;
	
	PreferencesAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "DoPreferences:actionPerformed", "");
		// The event source must be a java.awt.Dialog, or this cast throws ClassCastException.
		final PreferencesDialog pref = new PreferencesDialog( frame.bundle, (java.awt.Dialog) e.getSource(), null);
		pref.setCallBackListener( new PreferencesDialogListener( this));
		pref.setVisible(true);	
	}
}
