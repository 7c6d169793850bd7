/*
 * Opens the topic chosen in the favorites dialog under the profile name the dialog reports. It
 * then drops the frame's reference to that dialog.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.model.topic.QueueStatusEvent;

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
        final QueueStatusEvent qse = frame.favoritesDialog.getSelectedTopic();
        final String home = frame.favoritesDialog.getProfileName();
		frame.openTopicByName(qse, home);
        frame.favoritesDialog = null;
	}
}
