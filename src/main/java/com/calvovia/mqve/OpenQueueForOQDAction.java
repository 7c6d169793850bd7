/*
 * OK handler for the open-queue dialog. When the dialog reports the queue exists, it builds a
 * QueueViewPanel, makes it current, docks it and enables the frame's buttons, removing the logo
 * background if backgrounds are on.
 */
package com.calvovia.mqve;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;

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
        QueueAttributes qa = frame.queueOpenDialog.getOpenQueueAttributes();
        AppContext ai = frame.queueOpenDialog.getQMgrApo();
        if ( frame.queueOpenDialog.doesQueueExist()) 
		{
        	// The panel becomes current before createNewQueueDock. frame.currentDock is read only
        	// after that call, so the panel receives whatever dock the call left current.
        	frame.currentPanel = new QueueViewPanel( qa, ai, frame.qmgrStore, frame, frame.mqmdModel, frame.statusModel, frame.namedPropsModel, frame.bundle, frame);
        	frame.createNewQueueDock(ai, qa, true);
        	frame.currentPanel.setDockable( (DefaultMultipleCDockable) frame.currentDock);
        	frame.enableButtonsAndItems();
            if ( frame.backgroundEnabled) {
    			frame.uninstallBackground( frame.dockControl, frame.workingArea);    			
    		}
		}
        // Cleared whether or not a queue was opened.
        frame.queueOpenDialog = null;
	}
}
