/*
 * Cuts the selected rows of a topic messages panel. After an OK confirmation, their messages and
 * formatted text go to the main frame's clipboard, and the rows are then removed from the table.
 */
package com.calvovia.mqve;

import com.ibm.mq.MQMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class MoveMessagesAction extends AbstractAction {

	final TopicMessagesPanel owner;
	
    /**
     * Constructs a <code>MoveMessagesAction</code>.
     */
    MoveMessagesAction(TopicMessagesPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * Called when action fires
     *
     * @param e the action event
     */
    public void actionPerformed(final ActionEvent e) {
        // Uses the panel's delete_confirm dialog, which must be non-null here and is cleared
        // afterwards whatever the answer.
        if ( owner.delete_confirm.getResult() == JOptionPane.OK_OPTION) {
	        StringBuilder sb = new StringBuilder("");
	        final int[] selectedRows = owner.table.getSelectedRows();
	        final ArrayList<MQMessage> messageList = new ArrayList<MQMessage>();
	        final MQMessage[] myMqm = new MQMessage[selectedRows.length];
	        for ( int i = 0; i < selectedRows.length; i++) {
	        	final int sr = selectedRows[i];
	        	myMqm[i] = owner.tableModel.getMessage(sr);
	        	// The array and the list are filled in the same selected-row order.
	        	messageList.add(owner.tableModel.getMessage(sr));
	        	// add formatted message to string builder
	        	sb.append(owner.tableModel.getFormattedMessage(sr));
	            // clear selected rows indicator
	            owner.rowColorIndex[sr] = 0;	        	
	        }
            // owner.frame must be a MainTableFrame for this cast. The clipboard is set before any
            // removal, while row indices still match.
            final MainTableFrame frame = (MainTableFrame) owner.frame;
	        frame.setClipboard(messageList, sb.toString());
	        // Removal is by message object, so earlier removals do not shift which messages later
	        // ones target.
	        for ( int i = 0; i < myMqm.length; i++) {
	        	owner.tableModel.removeMessage(myMqm[i]);
	        }
	        owner.resetSelection();
        }
        owner.delete_confirm = null;
    }
}
