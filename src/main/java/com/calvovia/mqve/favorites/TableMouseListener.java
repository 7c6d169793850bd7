/*
 * Mouse handler on the favorites table. A single click switches the Open button icon between the
 * queue and topic images according to the type in column 1 of the selected row, and refreshes the
 * move buttons. A double click records the selected profile, queue or topic in the dialog,
 * notifies the matching listener and then asks the dialog to close, as handleOpen does for the
 * Open button.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.AppResources;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;

class TableMouseListener extends MouseAdapter 
{
    final OrganizeFavoritesDialog dialog;
    
    TableMouseListener(OrganizeFavoritesDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    public void mouseClicked(MouseEvent event) 
    {
        if (event.getClickCount() < 2) // single click
        {
        	if (this.dialog.table.getSelectedRow() < 0)
        	{
        		// No selected row: the Open icon stays as it is.
        	}
        	else if (this.dialog.table.getValueAt(this.dialog.table.getSelectedRow(), 1) instanceof QueueAttributes)
			{
				URL url = AppResources.class.getResource("images/16/openq.png"); //$NON-NLS-1$
				this.dialog.openButton.setIcon(new ImageIcon(url));
			}
			else
			{
				URL url = AppResources.class.getResource("images/16/opentopic.png"); //$NON-NLS-1$
				this.dialog.openButton.setIcon(new ImageIcon(url));
			}
        	if (this.dialog.table.getRowCount() >= 2)
        	{
        		this.dialog.updateMoveButtons();
        	}
        }
        else	// double click
        {
        	if (this.dialog.table.getSelectedRow() >= 0)
        	{
        		// Column 2 holds the profile name and column 1 the queue or topic object; any
        		// value that is not a QueueAttributes is cast to QueueStatusEvent.
        		this.dialog.selectedProfileName = (String) this.dialog.table.getValueAt(this.dialog.table.getSelectedRow(), 2);	

        		if (this.dialog.table.getValueAt(this.dialog.table.getSelectedRow(), 1) instanceof QueueAttributes)
        		{
            		this.dialog.selectedQueue = (QueueAttributes) this.dialog.table.getValueAt(this.dialog.table.getSelectedRow(), 1);	
        			this.dialog.selectedTopic = null;
        			
        			if (this.dialog.queueListener != null)
        		    {
        		        // The event source here is this listener, not the dialog as in handleOpen;
        		        // the selection is available through the dialog's getters.
        		        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "OrganizeFavoritesDialog");
        				this.dialog.queueListener.actionPerformed(ae);
        		    }
        		}
        		else
        		{
        			this.dialog.selectedQueue = null;
        			this.dialog.selectedTopic = (QueueStatusEvent) this.dialog.table.getValueAt(this.dialog.table.getSelectedRow(), 1);	

        			if (this.dialog.topicListener != null)
        		    {
        		        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_FIRST, "OrganizeFavoritesDialog");
        				this.dialog.topicListener.actionPerformed(ae);
        		    }
        		}
        		// Runs after the listener has already been notified; handleClose may first show
        		// the save prompt if the list was edited.
        		this.dialog.handleClose();
        	}
        }
    }
}
