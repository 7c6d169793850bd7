/*
 * Routes the window close box through the dialog's closeDialog, which re-enables the owner and
 * closes the connection.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter 
{
	final OpenQueueForPingDialog dialog;

    WindowCloseAdapter2(OpenQueueForPingDialog d) 
    {
        this.dialog = d;
    }

	public void windowClosing(WindowEvent we) 
	{
		dialog.closeDialog();
	}

	
}
