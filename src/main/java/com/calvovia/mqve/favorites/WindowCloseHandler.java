/*
 * Closing the window from its frame goes straight to finalizeClose, so no save prompt appears and
 * pending edits are not saved.
 */
package com.calvovia.mqve.favorites;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter
{
    final OrganizeFavoritesDialog dialog;
    
    WindowCloseHandler(OrganizeFavoritesDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public void windowClosing(WindowEvent e) 
    {
    	this.dialog.finalizeClose();
    }
}
