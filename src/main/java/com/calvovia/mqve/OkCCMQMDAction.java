/*
 * OK handler for the column chooser. It stores the chosen columns in the options store, makes the
 * current panel refresh its columns if a panel exists, and drops the dialog reference.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkCCMQMDAction extends AbstractAction
{
	final MainTableFrame frame;
	
	OkCCMQMDAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "OkCCMQMD:actionPerformed", "");
		frame.optionsStore.setColumns( frame.columnChooserDialog.getSelectedColumns());
		
		if ( frame.currentPanel != null)
		{
			frame.currentPanel.refreshColumns();
		}
		frame.columnChooserDialog = null;
	}
}
