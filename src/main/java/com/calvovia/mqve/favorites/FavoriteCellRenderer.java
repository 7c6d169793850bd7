/*
 * Renders favorites cells through the default renderer unchanged; the dialog reference is only
 * stored, and setValue just calls the superclass.
 */
package com.calvovia.mqve.favorites;

import javax.swing.table.DefaultTableCellRenderer;

class FavoriteCellRenderer extends DefaultTableCellRenderer 
{
    final OrganizeFavoritesDialog dialog;
    
    FavoriteCellRenderer(OrganizeFavoritesDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public void setValue(Object value) 
    { 
        super.setValue(value);
    }
}
