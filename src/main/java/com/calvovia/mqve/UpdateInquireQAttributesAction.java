/*
 * Handles events from the queue-attribute inquiry worker by action command. On ActionDone it
 * stores the inquired queue on the panel and posts a QueueStatusRunnable to the event thread. It
 * then terminates the worker if the panel is no longer running. On ActionError it drops the
 * worker, and it ignores other commands.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class UpdateInquireQAttributesAction extends AbstractAction
{
	final QueueViewPanel panel;
    
    UpdateInquireQAttributesAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "UpdateInquireQAttributes:actionPerformed", "");
        String command = event.getActionCommand();
        if(command.equals("ActionDone"))
        {
            if(panel.worker != null)
            {
                panel.inquiredQueue = panel.worker.getInquiredQueue();
                // invokeLater runs the frame update on the Swing event thread after this handler
                // returns.
                SwingUtilities.invokeLater(new QueueStatusRunnable(this));
                if(!panel.running)
                    panel.worker.terminate();
            }
            return;
        }
        if(command.equals("ActionError"))
        {
            panel.worker = null;
            return;
        } else
        {
            return;
        }
    }
}
