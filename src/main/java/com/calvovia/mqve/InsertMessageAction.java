package com.calvovia.mqve;

import com.calvovia.common.util.logging.TraceLogger;
import com.calvovia.mq.update.MessageInserter;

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
        MessageInserter inserter = new MessageInserter(panel.parentFrame, MQVE.class, panel.resources, panel.controller);
        // The inserted message is read from insertDialog, which this action does not clear.
        boolean inserted = inserter.insertMessageText(panel.queueInfo, panel.insertDialog.getMessageText());
        if(inserted)
        {
            // Markers are extended only after a successful insert, so a failed insert leaves the
            // marker count unchanged.
            panel.extendRowMarkers(1, 1);
            panel.tableModel.addMessages(inserter.getMessages());
            panel.refreshView();
        }
        Object released = null;
    }
}
