/*
 * Opens a new import-file dialog for a topic messages panel. The dialog is prefilled with an empty
 * message descriptor using the context's CCSID and the panel's topic string as destination, and
 * runs FileSaveAction on OK.
 */
package com.calvovia.mqve;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.ui.ImportFileDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ImportFileAction2 extends AbstractAction {

	final TopicMessagesPanel owner;
	
	ImportFileAction2( final TopicMessagesPanel owner) {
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
		// Stored on the owner panel, replacing any earlier dialog. The title comes from the
		// menu.importfile bundle entry.
		owner.importFileDialog = new ImportFileDialog( false,
											   MQVE.class, 
											   false,
						  		               owner.bundle, 
 								               owner.frame,
 								               owner.bundle.getString( "menu.importfile"));
		owner.importFileDialog.setMessageDescriptor( new MessageDescriptor(), owner.appContext.ccsid);
		owner.importFileDialog.setDestination( owner.event.getTopicString());
		owner.importFileDialog.setOkAction( new FileSaveAction( owner));
		owner.importFileDialog.setVisible( true);
		owner.importFileDialog.activate();
    }
}
