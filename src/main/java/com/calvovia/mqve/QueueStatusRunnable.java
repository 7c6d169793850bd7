/*
 * Posted through SwingUtilities.invokeLater by UpdateInquireQAttributesAction. It asks the panel's
 * frame, which must implement ActionListener, to handle an ActionQueueStatus event; 1001 is
 * ActionEvent.ACTION_PERFORMED.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QueueStatusRunnable implements Runnable
{
	final UpdateInquireQAttributesAction action;
    
    QueueStatusRunnable(UpdateInquireQAttributesAction updateInquireAction) 
    {
        super();
        action = updateInquireAction;
    }

    @Override
    public void run()
    {
        // Tell the controller to show the refreshed queue status
        ((ActionListener)action.panel.frame).actionPerformed(new ActionEvent(this, 1001, "ActionQueueStatus"));
    }
}
