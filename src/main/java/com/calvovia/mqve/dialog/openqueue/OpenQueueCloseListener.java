/*
 * Runs the open-queue dialog's cleanup when the window system asks to close its window, such as
 * from the title-bar close button.
 */
package com.calvovia.mqve.dialog.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenQueueCloseListener extends WindowAdapter 
{
	final OpenQueueDialog owner;

   OpenQueueCloseListener(OpenQueueDialog owner)
    {
        super();
        
        this.owner = owner;
    }
   
    public void windowClosing(WindowEvent event) 
    {
        owner.dialogCleanUp();
    }
}
