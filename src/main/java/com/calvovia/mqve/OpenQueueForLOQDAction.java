package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.common.swing.trace.TraceLogger;
import com.calvovia.mq.model.AppContext;
import com.calvovia.mq.model.objects.QueueAttributes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenQueueForLOQDAction extends AbstractAction 
{
	final MainTableFrame frame;
	
	OpenQueueForLOQDAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
    public void actionPerformed( ActionEvent e) 
    {
		TraceLogger.trace("MainTableFrame", "OpenQueueForLOQD:actionPerformed", "");
        QueueAttributes qa = frame.queueOpenDialog.getQueueAttributes();
        AppContext ai = frame.queueOpenDialog.getAppContext();
        // Opens nothing unless the dialog was confirmed. Button names are shown either way.
        if ( frame.queueOpenDialog.isConfirmed()) 
		{
        	// The panel is made current before rebuildDock, and is given the frame's current dock
        	// only after it.
        	frame.currentPanel = new QueueViewPanel( qa, ai, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
        	// Passes false here, where OpenQueueForOQDAction passes true.
        	frame.rebuildDock(ai, qa, false);
        	frame.currentPanel.setDockable( (DefaultMultipleCDockable) frame.currentDock);
        	frame.enableButtonsAndItems();
            if ( frame.backgroundEnabled) {
    			frame.updateBackground( frame.dockControl, frame.workingArea);    			
    		}
		}
        frame.showButtonNames( ai, qa);
	}
}
