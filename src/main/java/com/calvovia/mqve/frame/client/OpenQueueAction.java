/*
 * Callback that the queue dialog fires for GetServerFrame. It copies the selected queue and
 * connection profile into the frame. Only when the dialog reports the queue open does it show
 * "queue / queue manager" and enable the controls.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class OpenQueueAction extends AbstractAction
{
	final GetServerFrame frame;
	OpenQueueAction(GetServerFrame fr)
	{
		frame = fr;
	}
    public void actionPerformed(ActionEvent event)
    {
        TraceLogger.log("GetServerFrame", "OpenQueue:actionPerformed", "");

        // The queue and profile are copied even when the dialog did not open the queue.
        frame.queue = frame.selectDialog.getSelectedQueue();
        frame.connectionInfo = frame.selectDialog.getCommProfile();
        
        if (frame.selectDialog.isOpened())
        {
            frame.queueNameField.setText(frame.queue.getQueueName()+" / "+frame.connectionInfo.queueManagerName);
            frame.enableControls();
        }

        // The reference is dropped, so the next handleSelect builds a new dialog.
        frame.selectDialog = null;
    }
}
