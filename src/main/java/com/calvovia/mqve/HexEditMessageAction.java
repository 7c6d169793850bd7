/*
 * Applies a hex edit to one message. The editor's bytes, together with the stored header and
 * properties, are written back over the first selected entry. On success the returned messages are
 * merged into the table. Auto refresh is stopped for that change and restarted only if it had been
 * on. The editor, selection, header and properties held on the panel are cleared afterwards,
 * whether or not the update succeeded.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.update.MQUpdateMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HexEditMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    /**
     * Table row whose marker is set to -1; it must be below rowMarker.length once the markers are
     * extended.
     */
    private int privPtr;

    public HexEditMessageAction(QueueViewPanel mqvqvp, int i) 
    {
        super();
        panel = mqvqvp;
        TraceLogger.trace("MyJPForQ", "OkHexEditMessage:<init>", "");
        privPtr = i;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkHexEditMessage:actionPerformed", "");
        boolean restartRefresh = false;
        panel.extendRowMarkers(1, 1);
        panel.rowMarker[privPtr] = -1;
        MQUpdateMessage updater = new MQUpdateMessage(panel.appContext, MQVE.class, panel.bundle, panel.frame);
        // Only selectedEntries[0] is updated, so the selection must hold at least one entry.
        boolean updated = updater.updateMessage(panel.queueAttributes, panel.selectedEntries[0], panel.messageHeader, panel.hexEditor.getMessageData(), panel.editProperties);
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
        panel.hexEditor = null;
        panel.selectedEntries = null;
        panel.messageHeader = null;
        panel.editProperties = null;
    }
}
