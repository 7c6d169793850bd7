/*
 * Key listener shared by the dialog, most of its buttons and its table: a typed Escape from any of
 * them, or Enter typed while the close button has focus, runs the dialog's handleClose.
 */
package com.calvovia.mqve.favorites;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter 
{
    final OrganizeFavoritesDialog dialog;
    
    KeyHandler(OrganizeFavoritesDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public void keyTyped(KeyEvent event) 
    {
        if ((event.getKeyChar() == KeyEvent.VK_ESCAPE)
        		|| ((event.getSource() == this.dialog.closeButton)
        				&& (event.getKeyChar() == KeyEvent.VK_ENTER)))
        {
        	this.dialog.handleClose();
        }
    }
    
}
