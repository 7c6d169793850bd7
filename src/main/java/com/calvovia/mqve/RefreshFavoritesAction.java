/*
 * Rebuilds the favorites menu. The fixed add and organize items and a separator go first, then one
 * FavoriteMenuItem per stored favorite, each with the frame as its listener. Column 1 of each
 * favorite row is a QueueAttributes or a QueueStatusEvent, and column 2 is a string passed to the
 * item.
 */
package com.calvovia.mqve;

import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.menu.FavoriteMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("rawtypes")
class RefreshFavoritesAction extends AbstractAction
{

	final MainTableFrame frame;
	
	RefreshFavoritesAction(MainTableFrame mainTableFrame)
	{
		this.frame = mainTableFrame;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		TraceLogger.log("MainTableFrame", "RefreshFavorites:actionPerformed", "");
		
		// Emptying first keeps repeated refreshes from stacking duplicate items.
		frame.favoritesMenu.removeAll();
		frame.favoritesMenu.add(frame.addFavoriteItem);
		frame.favoritesMenu.add(frame.organizeFavoritesItem);
		frame.favoritesMenu.addSeparator();
		
		// With no store, only the fixed items and the separator remain.
		if (frame.qmgrStore != null)
		{
			Object [][] favorites = frame.qmgrStore.getFavorites();
			// numFavorites holds the options' maximum browse count, which is applied to each queue
			// favorite.
			int numFavorites = frame.optionsStore.getMaxBrowseMessages();
						
			for (int i = 0; i < favorites.length; i++)
			{			
				FavoriteMenuItem menuItem = null;
				
				if (favorites[i][1] instanceof QueueAttributes)
				{
					QueueAttributes oqa = (QueueAttributes) favorites[i][1];
					oqa.setMaxBrowseMessages(numFavorites);
					menuItem = new FavoriteMenuItem(oqa, (String) favorites[i][2]);
				}
				else
				{
					// Any value that is not a QueueAttributes is cast to QueueStatusEvent.
					menuItem = new FavoriteMenuItem((QueueStatusEvent) favorites[i][1], (String) favorites[i][2]);
				}
				
				frame.favoritesMenu.add(menuItem);
				// As at start-up, the main window opens the chosen favorite's queue or topic.
				menuItem.addActionListener(frame);
			}
		}
	}
}
