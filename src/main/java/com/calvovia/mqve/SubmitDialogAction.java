/*
 * Publishes the panel's pending message text and pending items to its topic. It uses the message
 * descriptor from the properties dialog and a TopicPublisher built from the panel's context,
 * bundle and frame.
 */
package com.calvovia.mqve;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.importer.TopicPublisher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SubmitDialogAction extends AbstractAction {

	final TopicMessagesPanel owner;
	
    /**
     * Constructs a <code>SubmitDialogAction</code>.
     */
    SubmitDialogAction( final TopicMessagesPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * Called when action fires
     *
     * @param e the action event
     */
    public void actionPerformed( final ActionEvent e) 
    {
        final MessageDescriptor md = owner.propDialog.getMessageDescriptor();
        final TopicPublisher tp = new TopicPublisher(owner.appContext, MQVE.class, owner.bundle, owner.frame);
        boolean success = tp.insertStringWithMd( owner.event, md, owner.messageText, owner.pendingItems);
        if ( success)
        {
        }
        // All pending state is cleared after every submit, whatever the publish returned, so the
        // next submit starts from scratch.
        owner.propDialog = null;
        owner.pendingObject = null;
        owner.pendingItems = null;
        owner.messageText = null;
    }

}
