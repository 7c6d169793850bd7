/*
 * Key handling for the open-queue dialog: Escape closes the dialog from any component the adapter
 * listens on, and Enter opens the queue.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyAdapter extends KeyAdapter 
{
	final OpenQueueForPingDialog	dialog;

    DialogKeyAdapter(OpenQueueForPingDialog inst) 
    {
        this.dialog = inst;
    }
    
    public void keyTyped(KeyEvent event) 
    {
        if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            dialog.closeDialog();
        }
        // Enter only opens the queue when it is typed in the queue name field or on the Open
        // button, while Escape works from anywhere.
        if ((event.getSource() == dialog.queueNameField) ||
        	(event.getSource() == dialog.openButton))
        {
            if (event.getKeyChar() == KeyEvent.VK_ENTER)
            {
                dialog.openQueue();
            }    
        }    
    }
}
