/*
 * Key listener for SubscriptionToMonitorMaskDialog: a typed Escape on any component it is attached
 * to cleans up the dialog, and Enter typed on goButton runs the go handler.
 */
package com.calvovia.mqve.openqueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key typed listener.
 */
class KeyTypedListener extends KeyAdapter
{
    final SubscriptionToMonitorMaskDialog owner;
//-----------------------------------------------------------------------------

    /**
     * Constructor
     * @param owner
     */
    KeyTypedListener(SubscriptionToMonitorMaskDialog owner)
    {
            super();
            this.owner = owner;
    }
//-----------------------------------------------------------------------------

    @Override
    public void keyTyped(final KeyEvent ke)
    {
        
        // Character code 27 is Escape; this check ignores the event source, so Escape works
        // wherever the listener is attached.
        if (ke.getKeyChar() == 27)
        {
            owner.dialogCleanUp();
        }
        
        if (ke.getSource() == owner.goButton)
        {
            // Enter typed on any other source is ignored.
            if (ke.getKeyChar() == '\n')
            {
                owner.handleGoButton();
            }
        }        
    } // end of keyTyped
//-----------------------------------------------------------------------------
    
} // end of KeyTypedListener class
