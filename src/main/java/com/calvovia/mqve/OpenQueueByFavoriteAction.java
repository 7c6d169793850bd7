package com.calvovia.mqve;

import com.calvovia.common.swing.trace.TraceLogger;
import com.calvovia.mq.model.objects.QueueAttributes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenQueueByFavoriteAction extends AbstractAction
{
	final MainTableFrame frame;
	
	OpenQueueByFavoriteAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "OpenQueueByFavorite:actionPerformed", "");
        // Queue and home are read before the dialog reference is cleared.
        final QueueAttributes qa = frame.favoritesDialog.getQueueAttributes();
        final String home = frame.favoritesDialog.getHome();
		frame.openFavoriteQueue(qa, home);
        frame.favoritesDialog = null;
	}
}
