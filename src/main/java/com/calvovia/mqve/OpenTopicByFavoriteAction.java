package com.calvovia.mqve;

import com.calvovia.common.swing.trace.TraceLogger;
import com.calvovia.mq.model.objects.QueueStatusEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenTopicByFavoriteAction extends AbstractAction
{
	final MainTableFrame frame;
	
	OpenTopicByFavoriteAction( final MainTableFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public void actionPerformed( ActionEvent e) 
	{
		TraceLogger.trace("MainTableFrame", "OpenTopicByFavorite:actionPerformed", "");
        // Topic and home are read before the dialog reference is cleared.
        final QueueStatusEvent qse = frame.favoritesDialog.getQueueStatusEvent();
        final String home = frame.favoritesDialog.getHome();
		frame.openFavoriteTopic(qse, home);
        frame.favoritesDialog = null;
	}
}
