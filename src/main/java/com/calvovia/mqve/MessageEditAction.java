/*
 * Applies a structured edit by replacing the first selected entry with the message rebuilt in
 * panel.messageEditor. On success the returned messages are merged into the table while auto
 * refresh is paused. Unlike the hex and XML actions, no header or properties are passed to the
 * update. Even so, they are cleared along with the editor and selection at the end.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.update.MQUpdateMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MessageEditAction extends AbstractAction 
{
	final QueueViewPanel panel;
    /**
     * Table row whose marker is set to -1; it is traced with rowMarker.length so an out-of-range
     * value shows up in the trace.
     */
    private int privPtr;

    public MessageEditAction(QueueViewPanel mqvqvp, int i) 
    {
        super();
        panel = mqvqvp;
        TraceLogger.trace("MyJPForQ", "OkMessageEdit:<init>", "");
        privPtr = i;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkMessageEdit:actionPerformed", "");
        boolean restartRefresh = false;
        TraceLogger.trace("MyJPForQ", "OkMessageEdit:actionPerformed", "ptr=" + privPtr);
        panel.extendRowMarkers(1, 1);
        TraceLogger.trace("MyJPForQ", "OkMessageEdit:actionPerformed", "rowMarker.length=" + panel.rowMarker.length + " : ptr=" + privPtr);
        // Throws ArrayIndexOutOfBoundsException if privPtr is not below rowMarker.length, before
        // any queue update is tried.
        panel.rowMarker[privPtr] = -1;
        MQUpdateMessage updater = new MQUpdateMessage(panel.appContext, MQVE.class, panel.bundle, panel.frame);
        // Only the first entry is replaced, by the message as rebuilt in the editor.
        boolean updated = updater.updateMessage(panel.queueAttributes, panel.selectedEntries[0], panel.messageEditor.getMQMessage());
        if(updated)
        {
            // Pause auto refresh while the table is updated
            if(panel.autoRefresh)
            {
                panel.stopAutoRefresh();
                restartRefresh = true;
            }
            panel.tableModel.addMessages(updater.getMQMessages());
            System.gc();
            panel.refreshView();
            if(restartRefresh)
                panel.startAutoRefresh();
        }
        panel.messageEditor = null;
        panel.selectedEntries = null;
        panel.messageHeader = null;
        panel.editProperties = null;
    }
}
