/*
 * Cancel handler for registration: if the frame reports no valid license, the application shuts
 * down; otherwise cancelling only writes a trace.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelGoRegAction extends AbstractAction
{
	final MainTableFrame frame;
	
	CancelGoRegAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "CancelGoReg:actionPerformed", "");
		if ( !frame.hasValidLicense())
		{
			frame.shutdown();
		}
	}
}
