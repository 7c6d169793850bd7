/*
 * Opens the queue chosen in the favorites dialog under the profile name the dialog reports. It
 * then drops the frame's reference to that dialog.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.queue.QueueAttributes;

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
        final QueueAttributes qa = frame.favoritesDialog.getSelectedQueue();
        final String home = frame.favoritesDialog.getProfileName();
		frame.openQueueByName(qa, home);
        frame.favoritesDialog = null;
	}
}
