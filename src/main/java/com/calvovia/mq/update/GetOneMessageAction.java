/*
 * Browses a single message from a queue, selected by message ID and correlation ID, and appends it
 * to the inherited mqMessages list. Because the queue is opened for browse and not for input, the
 * message stays on the queue. Either constructor only stores the lookup keys and the window that
 * owns the error dialogs. getMessage connects, opens the queue, builds the get and match options,
 * reads once, then closes the queue and disconnects. It reports each MQ failure in a MessageDialog
 * and returns false.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.mq.message.MessageIdentity;
import com.calvovia.app.prefs.UserPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class GetOneMessageAction extends MQHandler {
	/**
	 * Tag passed as the first argument to every TraceLogger.log call in this class.
	 */
	private final String logSource = "MQGetOneMessage_Q";
	private QueueAttributes queueAttributes;
	private MessageIdentity messageIdentity;
	/**
	 * Used only to build the UserPreferences whose isSelected value chooses how message properties
	 * are returned.
	 */
	private Class messageClass;
	
	/**
	 * Dialog-owner variant; it opens no connection, since getMessage does that, and parentWindow
	 * is the inherited owner for every error dialog.
	 */
	public GetOneMessageAction(AppContext ac,  
						   QueueAttributes queueAttributes, MessageIdentity messageIdentity, 
						   Class messageClass, ResourceBundle bundle, Dialog parentWindow) {
		super(ac, bundle);
		
		this.queueAttributes = queueAttributes;
		this.messageIdentity = messageIdentity;
		this.messageClass = messageClass;
		this.parentWindow = parentWindow;	
		
		TraceLogger.log(logSource, "<init>", "Dialog");
	}
	
	/**
	 * Frame-owner variant; it differs from the Dialog one only in the trace text.
	 */
	public GetOneMessageAction(AppContext ac,  
			   QueueAttributes queueAttributes, MessageIdentity messageIdentity, 
			   Class messageClass, ResourceBundle bundle, Frame parentWindow) {
		super(ac, bundle);
		
		this.queueAttributes = queueAttributes;
		this.messageIdentity = messageIdentity;
		this.messageClass = messageClass;
		this.parentWindow = parentWindow;	
		
		TraceLogger.log(logSource, "<init>", "Frame");
}

	/**
	 * Returns false when connect fails or when opening, getting or the normal-path close or
	 * disconnect throws MQException; errors in the finally cleanup only show a dialog and leave
	 * the result unchanged.
	 */
	public boolean getMessage() {    
		TraceLogger.log(logSource, "getMessage", "");
		
		boolean bSuccess = true;
		UserPreferences maskPreferences  = new UserPreferences(messageClass);
		
		// Each MQ option constant is a separate bit, so adding them combines them; browse without
		// an input option reads without removing.
		int queueOpenMode = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE + MQConstants.MQOO_FAIL_IF_QUIESCING;
		// Declared outside the try so the finally block can close it; null means there is nothing
		// to close.
		MQQueue saveQ = null;
		try {
			// Returning here still runs the finally block, which disconnects queueManager if it is
			// non-null.
			if (connect() == false) {
				return false;
			}
			TraceLogger.log(logSource, "getMessage", "oqa.getQName()='" + queueAttributes.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING"); 
			saveQ = queueManager.accessQueue(queueAttributes.getQName(), queueOpenMode, null, null, null);
			
			MQGetMessageOptions gmo = new MQGetMessageOptions();    		
    		// BROWSE_NEXT on a freshly opened queue moves the browse cursor to the first message
    		// that satisfies matchOptions.
    		gmo.options =  MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_NEXT;
    		
			// Property options are added only at a high command level: a selected preference keeps
			// properties in a handle, otherwise they are forced into an MQRFH2 header in the body.
			if (this.highCommandLevel) {
				if (maskPreferences.isSelected()) {
					gmo.options +=  MQConstants.MQGMO_PROPERTIES_IN_HANDLE; 
				}
				else {
					gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
				}
    		}
    		
    		// With both match flags, the browse returns only a message whose two IDs both equal
    		// those set on the message below.
    		gmo.matchOptions = MQConstants.MQMO_MATCH_MSG_ID + MQConstants.MQMO_MATCH_CORREL_ID;
    		
    		MQMessage message = new MQMessage();    		
    		// The IDs preset on the empty message act as the match keys for get.
    		message.correlationId = messageIdentity.getCorrelationId();
    		message.messageId = messageIdentity.getMessageId();

    		// Example: mode 'M', isQueueType true and isFlag false clears the message ID and
    		// matches on the correlation ID only; any other combination keeps both keys.
    		if (connectionSettings.mode == 'M') {
    			if (queueAttributes.isQueueType()) {
    				if (queueAttributes.isFlag()) {
    					/* keep matching on both Msg ID & Correl ID */
    					
    				} else {
    					// match on the correlation ID only
    					message.messageId = MQConstants.MQMI_NONE;
    					gmo.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;    			 				
    				}			
    			}     			
    		}
    		
    		// The get has its own try so that a failed read still reaches the normal close and
    		// disconnect below.
    		try {
    			saveQ.get(message, gmo);
    			// Added only after a successful get.
    			mqMessages.add(message);
    		} catch (MQException mqex) {
    			bSuccess = false;
    			// No matching message gets a plain not-found popup instead of the raw codes.
    			if ((mqex.completionCode == MQConstants.MQCC_FAILED) && (mqex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)) {
    				TraceLogger.log(logSource, "getMessage", "Error: " + mqex.getMessage());
    				new MessageDialog(parentWindow, 
    								messageBundle.getString("popup.messagenotfound"),
    								messageBundle.getString("popup.error"),  
    				    			JOptionPane.ERROR_MESSAGE, null);
    			}
    			else {
    				TraceLogger.log(logSource, "getMessage", "Error: " + mqex.getMessage());
    			
    				TraceLogger.log(logSource, "getMessage", "getCause()=" + mqex.getCause());
    			
    				// Shows the completion code, the reason code, and the reason's symbolic name
    				// found by MQConstants.lookup among the MQRC_ constants.
    				new MessageDialog(parentWindow, 
										messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
										"\n" + 
										messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
										"\n" +  
										MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
									   	messageBundle.getString("popup.error"),  
									   	JOptionPane.ERROR_MESSAGE, null);
    			}
            }
			saveQ.close();
			// Nulled so the finally block does not close the queue a second time.
			saveQ = null;
			queueManager.disconnect();
		} catch (MQException mqex) {
			// Reached when opening the queue, or the normal-path close or disconnect, throws.
			bSuccess = false;			
			TraceLogger.log(logSource, "getMessage", "Error: " + mqex.getMessage());
			
			TraceLogger.log(logSource, "getMessage", "getCause()=" + mqex.getCause());
			
			new MessageDialog(parentWindow, 
    									messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
										"\n" + 
										messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
										"\n" +  
										MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
            							messageBundle.getString("popup.error"),  
            							JOptionPane.ERROR_MESSAGE, null);
		} finally {
			// Each cleanup step has its own try, so a failed close still lets the disconnect run.
			try {
				if (saveQ != null)
					saveQ.close();
			} catch (MQException mqex) {
				TraceLogger.log(logSource, "getMessage", "Error: " + mqex.getMessage());
				
				TraceLogger.log(logSource, "getMessage", "getCause()=" + mqex.getCause());
				
				new MessageDialog(parentWindow, 
                            messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
                            "\n" + 
                            messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
                            "\n" +  
                            MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"),  
                            JOptionPane.ERROR_MESSAGE, null);
			}
			
			try {
				if (queueManager != null) {        			
					queueManager.disconnect();
				}
			} catch (MQException mqex) {
				TraceLogger.log(logSource, "getMessage", "Error: " + mqex.getMessage());
				
				TraceLogger.log(logSource, "getMessage", "getCause()=" + mqex.getCause());
				
				new MessageDialog(parentWindow, 
                            messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
                            "\n" + 
                            messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
                            "\n" +  
                            MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"),  
                            JOptionPane.ERROR_MESSAGE, null);
			}
		}
		return bSuccess;
	}	
}
