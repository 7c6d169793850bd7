/*
 * Puts a new message built from the text in panel.insertDialog onto the queue. If the put
 * succeeds, it grows the row markers by one, adds the returned messages to the table and refreshes
 * the view.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.queue.handler.update.MQNewMessage_Q;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    InsertMessageAction(QueueViewPanel mqvqvp) 
    {
        super();
        panel = mqvqvp;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkInsertMessage:actionPerformed", "");
        MQNewMessage_Q inserter = new MQNewMessage_Q(panel.appContext, MQVE.class, panel.bundle, panel.frame);
        boolean inserted = inserter.insertMessage(panel.queueAttributes, panel.insertDialog.getMessageText());
        // On failure the table and markers are left unchanged.
        if(inserted)
        {
            panel.extendRowMarkers(1, 1);
            panel.tableModel.addMessages(inserter.getMQMessages());
            panel.refreshView();
        }
        Object released = null;
    }
}
