package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.common.swing.trace.TraceLogger;
import com.calvovia.mq.model.AppContext;
import com.calvovia.mq.model.objects.QueueAttributes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenQueueForOQDAction extends AbstractAction 
{
	final MainTableFrame frame;
	
	OpenQueueForOQDAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
    public void actionPerformed( ActionEvent e) 
    {
		TraceLogger.trace("MainTableFrame", "OpenQueueForOQD:actionPerformed", "");
        QueueAttributes qa = frame.queueOpenDialog.getQueueAttributes();
        AppContext ai = frame.queueOpenDialog.getAppContext();
        // Opens nothing unless the dialog was confirmed.
        if ( frame.queueOpenDialog.isConfirmed()) 
		{
        	frame.currentPanel = new QueueViewPanel( qa, ai, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
        	// Passes true here, where OpenQueueForLOQDAction passes false. The panel is attached
        	// to the current dock only after this.
        	frame.rebuildDock(ai, qa, true);
        	frame.currentPanel.setDockable( (DefaultMultipleCDockable) frame.currentDock);
        	frame.enableButtonsAndItems();
            if ( frame.backgroundEnabled) {
    			frame.updateBackground( frame.dockControl, frame.workingArea);    			
    		}
		}
        // The dialog is released whether or not it was confirmed.
        frame.queueOpenDialog = null;
	}
}
