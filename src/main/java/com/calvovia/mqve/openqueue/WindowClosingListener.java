package com.calvovia.mqve.openqueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This is a windows closing listener.
 */
class WindowClosingListener extends WindowAdapter
{
    /**
     * Dialog whose cleanup runs when its window is closed.
     */
    final SubscriptionToMonitorMaskDialog owner;
//-----------------------------------------------------------------------------

    /**
     * Constructor
     * @param owner
     */
    WindowClosingListener(SubscriptionToMonitorMaskDialog owner)
    {
            super();
            this.owner = owner;
    } // end of constructor
//-----------------------------------------------------------------------------
	
    @Override
    public void windowClosing(final WindowEvent we)
    {
        // Closing from the window frame runs the same cleanup as pressing Escape, so both exits
        // leave the dialog in the same state.
        owner.dialogCleanUp();
    } // end of windowClosing
//-----------------------------------------------------------------------------    
    
} // end of WindowClosingListener class
