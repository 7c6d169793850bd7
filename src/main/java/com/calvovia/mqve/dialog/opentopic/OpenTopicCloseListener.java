/*
 * Runs the open-topic dialog's cleanUp when the window system asks to close its window, such as
 * from the title-bar close button.
 */
package com.calvovia.mqve.dialog.opentopic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenTopicCloseListener extends WindowAdapter 
{
	final OpenTopicDialog owner;

   OpenTopicCloseListener(OpenTopicDialog owner)
    {
        super();
        
        this.owner = owner;
    }
   
    public void windowClosing(WindowEvent event) 
    {
        owner.cleanUp();
    }
}
