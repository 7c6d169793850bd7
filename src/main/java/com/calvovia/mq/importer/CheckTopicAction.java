/*
 * Checks whether a publish/subscribe topic can be opened on a queue manager, and shows any MQ
 * failure in a message dialog. topicExists connects through the inherited connect() and passes a
 * changed command level back to the shared QMgrConnection. It then opens the topic for
 * subscription from the descriptor's string and object name, and reports true only if that open
 * succeeds. The topic handle and the queue manager connection are released in finally, so each
 * call opens and closes its own connection.
 */
package com.calvovia.mq.importer;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.Window;
import java.util.ResourceBundle;

public class CheckTopicAction extends MQHandler {
	// Start of constants
    private final String logTag = "MQCheckTopic";
    // End of constants
    
	// Start of variables
	private QMgrConnection qmgrConnection = null;
	// End of variables
	
	public CheckTopicAction(final AppContext appContext, final QMgrConnection qmgrConnection, final ResourceBundle bundle, final Window parentWindow) {
		// parentWindow, connectionSettings, queueManager and messageBundle are not declared in
		// this class, so they come from MQHandler.
		super(appContext, bundle);
    	this.qmgrConnection = qmgrConnection;
    	this.parentWindow   = parentWindow;

    	TraceLogger.trace(logTag, "<init>", "");
	}
	
	public boolean topicExists(final QueueStatusEvent topicDescriptor) {
		TraceLogger.trace(logTag, "doesTopicExist", "");

		boolean topicExists = false;
		MQTopic mqTopic = null;
		// The command level is recorded before connecting so that a change made during connect()
		// can be detected afterwards.
		int origCmdLevel = connectionSettings.cmdLevel;
		// Passed unchanged to accessTopic as its open options.
		int options = 8226;
		try {
			// When connect() returns false, nothing is opened and the method returns false without
			// a dialog.
			if (connect()) {
				if (origCmdLevel != connectionSettings.cmdLevel) {
					TraceLogger.trace(logTag, "doesTopicExist", "origCmdLevel=" + 
							origCmdLevel + " : qmapo.cmdLevel=" + connectionSettings.cmdLevel);
					
					// the command level changed while connecting, so pass on the updated settings
					this.qmgrConnection.updateSettings(connectionSettings);
				}
		
				String topicStr = null;
				// Empty strings are treated like null, so accessTopic receives null rather than ''
				// for a missing topic string or object name.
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
				
				TraceLogger.trace(logTag, "doesTopicExist", "topicString='" + topicStr + "' : topicObject='" + topicName + 
						"' : options=MQTOPIC_OPEN_AS_SUBSCRIPTION");
				// The open is the existence probe: an MQException skips the next assignment and
				// goes to the catch, so the result stays false.
				mqTopic = queueManager.accessTopic(topicStr, topicName, CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION, options);
				
				topicExists  = true;
			}
		}		
		catch (MQException mqe) {
	        TraceLogger.trace(logTag, "doesTopicExist", "Error: " + mqe.getMessage());
	        TraceLogger.trace(logTag, "doesTopicExist", "getCause()=" + mqe.getCause());
	        // The exception is not rethrown, so the caller only sees false. The user sees the
	        // completion code, the reason code and the MQRC_ constant name found by lookup.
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
			try {
				// mqTopic stays null when connect() failed or accessTopic threw, so close is only
				// called on a handle that was opened.
				if (mqTopic != null) {
					mqTopic.close();
				}
			}
			catch (MQException mqe) {
		        TraceLogger.trace(logTag, "doesTopicExist", "Error: " + mqe.getMessage());
		        TraceLogger.trace(logTag, "doesTopicExist", "getCause()=" + mqe.getCause());
		        MessageDialog md = new MessageDialog(parentWindow, 
		        		messageBundle.getString("pane.compcode") + 
		        		" = " + mqe.completionCode + "\n" + 
		        		messageBundle.getString("pane.reasoncode") + 
		        		" = " + mqe.reasonCode + "\n" + 
		        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		        		messageBundle.getString("popup.error"), 
		        		0, 
		        		null);
		        md.setMode(4);		
			}
			// Disconnect has its own try, so a failure while closing the topic does not stop the
			// disconnect.
			try {
				if (this.queueManager != null) {
					this.queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.trace(logTag, "doesTopicExist", "Error: " + mqe.getMessage());
				TraceLogger.trace(logTag, "doesTopicExist", "getCause()=" + mqe.getCause());
				MessageDialog md2 = new MessageDialog(parentWindow, 
		        		messageBundle.getString("pane.compcode") + 
		        		" = " + mqe.completionCode + "\n" + 
		        		messageBundle.getString("pane.reasoncode") + 
		        		" = " + mqe.reasonCode + "\n" + 
		        		MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		        		messageBundle.getString("popup.error"), 
		        		0, 
		        		null);
		        md2.setMode(4);		
			}
		}
		
		return topicExists;
	}
}
