/*
 * Publishes copies of a list of MQ messages to a topic while a progress dialog counts them, then
 * notifies an optional callback. Both constructors fill the topic descriptor and start the
 * progress dialog, sized to the message count. The second constructor builds the descriptor from a
 * topic string, the context's queue manager name and the context option stored in MaskPreferences
 * for ownerClass. run connects, opens the topic for publication with open options matching the
 * descriptor's context option, and puts each message with a new message id. It then finishes the
 * dialog, releases the topic and the connection, and fires the callback, which setCallBackListener
 * must set before run.
 */
package com.calvovia.mq.importer;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.support.progress.ProgressDialog;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class DuplicateMessagesTask extends MQHandler {
	// Start of constants
    private final String logTag = "MQDuplicateMessages_T";
    // End of constants
    
	// Start of variables
    private Class                ownerClass;
	/**
	 * Started in the constructor with messages.size() as its total, so it is visible before run
	 * begins; it advances once per successful put.
	 */
	private ProgressDialog       progressDialog;
	private QueueStatusEvent     topicDescriptor;
	/**
	 * run casts every element to MQMessage, moves its cursor and overwrites its messageId, so the
	 * caller's message objects are changed in place.
	 */
	private ArrayList            messages;
	/**
	 * Stays null unless setCallBackListener is called; run checks for null before firing.
	 */
	private ActionListener       callBackListener;
	// End of variables
	
	public DuplicateMessagesTask(final AppContext appContext, final QueueStatusEvent topicDescriptor, final ArrayList messages, final Class ownerClass, final ResourceBundle bundle, final JFrame parentWindow) {
		super(appContext, bundle);
    	this.topicDescriptor = topicDescriptor;
    	this.messages        = messages;
    	this.ownerClass      = ownerClass;
    	this.parentWindow    = parentWindow;
    	TraceLogger.trace(logTag, "<init>", "ota");

    	progressDialog = new ProgressDialog(parentWindow, messageBundle.getString("dialog.duplicatingmessagestitle"), messages.size());
    	progressDialog.start();
	}

	public DuplicateMessagesTask(final AppContext appContext, final String topicString, final ArrayList messages, final Class ownerClass, final ResourceBundle bundle, final JFrame parentWindow) {
		super(appContext, bundle);
    	this.messages        = messages;
    	this.ownerClass      = ownerClass;
    	this.parentWindow    = parentWindow;
    	TraceLogger.trace(logTag, "<init>", "topicString");
    	
    	// Only the topic string, queue manager name and context option are set here, so run opens
    	// the topic by its string and no topic object name is set.
    	this.topicDescriptor = new QueueStatusEvent();
    	this.topicDescriptor.setTopicString(topicString);
    	this.topicDescriptor.setQMgrName(appContext.qmgrName);
    	
		MaskPreferences maskPreferences = new MaskPreferences(ownerClass);
		
		this.topicDescriptor.setContextOption(maskPreferences.getContextOption());

    	progressDialog = new ProgressDialog(parentWindow, messageBundle.getString("dialog.duplicatingmessagestitle"), messages.size());
    	progressDialog.start();
	}

	public void setCallBackListener(ActionListener listener) {
		TraceLogger.trace(logTag, "setCallBackListener", "");
		this.callBackListener = listener;
	}
	
	@Override
	public void run() {
		TraceLogger.trace(logTag, "run", "");

		int size = this.messages.size();
		MQTopic mqTopic = null;
		MQMessage mqMsgCopy = null;
		// Base open options. When all context is to be set, MQOO_SET_ALL_CONTEXT is added, because
		// a put with MQPMO_SET_ALL_CONTEXT needs the object opened that way.
		int options = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		// A readable copy of the options, kept in step with them for the trace line only.
		String openOutputOptions = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
		
		if (topicDescriptor.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT) {
			options += CMQC.MQOO_SET_ALL_CONTEXT;
			openOutputOptions += " + MQOO_SET_ALL_CONTEXT";
		}

		try {
			if (connect()) {
				String topicStr = null;
				if (topicDescriptor.getTopicString() == null || "".equals(topicDescriptor.getTopicString())) {
				    // no topic string given
				}
				else {
					topicStr = topicDescriptor.getTopicString();
				}
		
				String topicName = null;
				if (topicDescriptor.getTopicObject() == null || "".equals(topicDescriptor.getTopicObject())) {
				    // no topic object name given
				}
				else {
					topicName = topicDescriptor.getTopicObject();
				}
				
 				TraceLogger.trace(logTag, "run", "topicString='" + topicStr + "' : topicObject='" + topicName 
						+ "' : options=MQTOPIC_OPEN_AS_PUBLICATION : openOutputOptions=" + openOutputOptions);
 				mqTopic = queueManager.accessTopic(topicStr, topicName, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, options);
 

				// Errors for a single message are caught inside the loop, so a failed put shows a
				// dialog and the loop moves on to the next message. Each failure leaves the
				// progress count below the total.
				for (int i = 0; i < size; i++) {
					MQMessage mqMessage = (MQMessage) this.messages.get(i);
					try {
						// Moves the message cursor back to offset 0 before the put; seek can throw
						// the IOException handled below.
						mqMessage.seek(0);
						MQPutMessageOptions pmo = new MQPutMessageOptions();
				        
				        // Put options are rebuilt for each message. MQPMO_NO_CONTEXT is added only
				        // here, because unlike SET_ALL_CONTEXT it needs no matching open option.
				        // Any other context option adds nothing beyond FAIL_IF_QUIESCING.
				        pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
				        
						if (topicDescriptor.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT) {
							pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;
						}	
						else if (topicDescriptor.getContextOption() == CMQC.MQPMO_NO_CONTEXT) {
							pmo.options += CMQC.MQPMO_NO_CONTEXT;
						}
					
					    // let the queue manager assign a new message id
					    mqMessage.messageId        = CMQC.MQMI_NONE;

						mqTopic.put(mqMessage, pmo);
						progressDialog.increment();
					}
					catch (IOException ioe) {
						TraceLogger.trace(logTag, "run", "IOException: " + ioe.getMessage());
				        new MessageDialog(parentWindow, 
				        		"IOException: " + ioe.getMessage(), 
				        		messageBundle.getString("popup.error"), 
				        		0, 
				        		null);
					}
					catch (MQException mqe) {
						TraceLogger.trace(logTag, "run", "Error: " + mqe.getMessage());
						TraceLogger.trace(logTag, "run", "getCause()=" + mqe.getCause());
						new MessageDialog(parentWindow, 
					        		messageBundle.getString("pane.compcode") + 
					        		" = " + mqe.completionCode + "\n" + 
					        		messageBundle.getString("pane.reasoncode") + 
					        		" = " + mqe.reasonCode + "\n" + 
					        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
					        		messageBundle.getString("popup.error"), 
					        		0, 
					        		null);
					}
				}
			}
			else {
				// no connection: finish the progress dialog, notify the callback and leave
				progressDialog.finish();
				if (callBackListener != null) {
					// Event id 1001 is ActionEvent.ACTION_PERFORMED, and the event's source is
					// this task.
					callBackListener.actionPerformed(new ActionEvent(this, 1001, "MQDuplicateMessages"));
				}
				return;
			}
		}		
		catch (MQException mqe) {
	        // An MQException raised while opening the topic lands here before any message is put.
	        // After the dialog, run goes on through finally to finish the progress dialog and
	        // notify the callback.
	        TraceLogger.trace(logTag, "run", "Error: " + mqe.getMessage());
	        TraceLogger.trace(logTag, "run", "getCause()=" + mqe.getCause());
	        new MessageDialog(parentWindow, 
	        		messageBundle.getString("pane.compcode") + 
	        		" = " + mqe.completionCode + "\n" + 
	        		messageBundle.getString("pane.reasoncode") + 
	        		" = " + mqe.reasonCode + "\n" + 
	        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
	        		messageBundle.getString("popup.error"), 
	        		0, 
	        		null);
		}
		finally {
			// The finally block also runs on the early return above. The topic is closed and the
			// queue manager disconnected on that path as well.
			try {
				// mqTopic is still null if the open failed, so close runs only for a handle that
				// was obtained.
				if (mqTopic != null) {
					mqTopic.close();
				}
			}
			catch (MQException mqe) {
		        TraceLogger.trace(logTag, "run", "Error: " + mqe.getMessage());
		        TraceLogger.trace(logTag, "run", "getCause()=" + mqe.getCause());
		        new MessageDialog(parentWindow, 
		        		messageBundle.getString("pane.compcode") + 
		        		" = " + mqe.completionCode + "\n" + 
		        		messageBundle.getString("pane.reasoncode") + 
		        		" = " + mqe.reasonCode + "\n" + 
		        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		        		messageBundle.getString("popup.error"), 
		        		0, 
		        		null);
			}
			// Disconnect has its own try, so a failure while closing the topic still lets the
			// connection be released.
			try {
				if (this.queueManager != null) {
					this.queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.trace(logTag, "run", "Error: " + mqe.getMessage());
				TraceLogger.trace(logTag, "run", "getCause()=" + mqe.getCause());
				new MessageDialog(parentWindow, 
		        		messageBundle.getString("pane.compcode") + 
		        		" = " + mqe.completionCode + "\n" + 
		        		messageBundle.getString("pane.reasoncode") + 
		        		" = " + mqe.reasonCode + "\n" + 
		        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		        		messageBundle.getString("popup.error"), 
		        		0, 
		        		null);
			}
		}			

		// Reached after a successful loop and also after an outer MQException. A failed
		// connect() finishes the dialog and notifies the callback before returning.
		progressDialog.finish();

		if (callBackListener != null) {
			callBackListener.actionPerformed(new ActionEvent(this, 1001, "MQDuplicateMessages"));
		}
	}
}
