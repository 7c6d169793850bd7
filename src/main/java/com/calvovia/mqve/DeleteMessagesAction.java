/*
 * Deletes the selected table rows of a topic messages panel once the delete confirmation has been
 * answered with OK.
 */
package com.calvovia.mqve;

import com.ibm.mq.MQMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class DeleteMessagesAction extends AbstractAction {

	final TopicMessagesPanel owner;
	
    /**
     * Constructs a <code>DeleteMessagesAction</code>.
     */
    DeleteMessagesAction( TopicMessagesPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * Called when action fires
     *
     * @param e the action event
     */
    public void actionPerformed(final ActionEvent e) {
        // delete_confirm must be non-null here, and it is cleared afterwards whatever the answer.
        if ( owner.delete_confirm.getResult() == JOptionPane.OK_OPTION) {
	        final int[] selectedRows = owner.table.getSelectedRows();
	        final MQMessage[] myMqm = new MQMessage[selectedRows.length];
	        // Messages are collected first and then removed by object, because removing by row
	        // index shifts later rows. With rows 1 and 3 selected, removing row 1 first would move
	        // row 3's message to row 2.
	        for ( int i = 0; i < selectedRows.length; i++) {
	        	final int sr = selectedRows[i];
	        	myMqm[i] = owner.tableModel.getMessage(sr);
	            owner.rowColorIndex[sr] = 0;	        	
	        }
	        for ( int i = 0; i < myMqm.length; i++) {
	        	owner.tableModel.removeMessage(myMqm[i]);
	        }
	        owner.resetSelection();
        }
        owner.delete_confirm = null;
    }

}
