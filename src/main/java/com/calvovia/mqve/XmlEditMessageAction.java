/*
 * Applies an XML edit to one message. The editor's data, with the stored header and properties,
 * replaces the first selected entry on the queue. On success the returned messages are merged into
 * the table. Auto refresh is stopped first and restarted only if it had been on. The editor,
 * selection, header and properties on the panel are cleared whether or not the update succeeded.
 */
package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.update.MQUpdateMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class XmlEditMessageAction extends AbstractAction 
{
	final QueueViewPanel panel;
    /**
     * Table row whose marker is set to -1; it must be a valid rowMarker index once the markers are
     * extended.
     */
    private int privPtr;

    public XmlEditMessageAction(QueueViewPanel mqvqvp, int i) 
    {
        super();
        panel = mqvqvp;
        TraceLogger.trace("MyJPForQ", "OkXMLEditMessage:<init>", "");
        privPtr = i;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        TraceLogger.trace("MyJPForQ", "OkXMLEditMessage:actionPerformed", "");
        boolean restartRefresh = false;
        panel.extendRowMarkers(1, 1);
        panel.rowMarker[privPtr] = -1;
        MQUpdateMessage updater = new MQUpdateMessage(panel.appContext, MQVE.class, panel.bundle, panel.frame);
        // selectedEntries must hold at least one entry, since only index 0 is used.
        boolean updated = updater.updateMessage(panel.queueAttributes, panel.selectedEntries[0], panel.messageHeader, panel.xmlEditor.getMessageData(), panel.editProperties);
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
        panel.xmlEditor = null;
        panel.selectedEntries = null;
        panel.messageHeader = null;
        panel.editProperties = null;
    }
}
