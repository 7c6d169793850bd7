/*
 * Runs when the user answers the unsaved-changes prompt: Yes saves, any other answer discards the
 * edits, and either way the dialog closes.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class OkToSaveAction extends AbstractAction 
{
    final OrganizeFavoritesDialog dialog;
    
    OkToSaveAction(OrganizeFavoritesDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("OrganizeFavoritesDialog","OkToSave:actionPerformed","");		

        int choice = this.dialog.confirmDialog.getChoice();
        if (choice == JOptionPane.YES_OPTION)
        {
        	// Saving first sets the saved flag, which finalizeClose then checks before notifying
        	// the refresh listener.
        	this.dialog.handleSave();
        }
        this.dialog.confirmDialog = null;
        this.dialog.finalizeClose();
    }
}
