package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;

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
        QueueAttributes qa = frame.queueOpenDialog.getOpenQueueAttributes();
        AppContext ai = frame.queueOpenDialog.getQMgrApo();
        // Opens nothing unless the dialog was confirmed. The queue is saved to the recent list either way.
        if ( frame.queueOpenDialog.doesQueueExist()) 
		{
        	// The panel is made current before createNewQueueDock, and is given the frame's current dock
        	// only after it.
        	frame.currentPanel = new QueueViewPanel( qa, ai, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
        	// Passes false here, where OpenQueueForOQDAction passes true.
        	frame.createNewQueueDock(ai, qa, false);
        	frame.currentPanel.setDockable( (DefaultMultipleCDockable) frame.currentDock);
        	frame.enableButtonsAndItems();
            if ( frame.backgroundEnabled) {
    			frame.uninstallBackground( frame.dockControl, frame.workingArea);    			
    		}
		}
        frame.saveRecentQueue( ai, qa);
	}
}
