/*
 * Runs a topic subscription on its own thread until stopped, handing each received message to its
 * frame. The run method connects, opens a managed subscription on the configured topic and
 * repeatedly gets messages with a two-second wait. Each message's body is stored as text in
 * lastMessage, and the frame is told to update its count. Another thread ends the loop by calling
 * setStop. The topic is then closed, the queue manager is disconnected and, if the connection had
 * succeeded, the frame's doneMsgWork is called.
 */
package com.calvovia.mqve.server;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.frame.publish.SubscribeServerFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * A SubscribeServer object is a thread that executes SUBSCRIBE commands from MQVE.
 */
public class SubscribeServer extends MQHandler {

    private final String logSource = "MQSubscribeServer";
    /**
     * Passed to setDialogType on every error dialog this class shows.
     */
    private final int dialogType = 5;
    
    private QueueStatusEvent settings;
    /**
     * Keys the MaskPreferences read in run, which supply the maximum message length and the choice
     * of forcing MQRFH2 headers.
     */
    private Class            receiverClass;
	
	/**
	 * Written by setStop from another thread and read on each loop pass; volatile makes that write
	 * visible to the loop.
	 */
	private volatile boolean listening = true;
	/**
	 * Overwritten by each received message; it is an empty string before the first message and
	 * after a failed read.
	 */
	private String           lastMessage = "";
	/**
	 * Set only by run; it stays null if accessTopic fails, so the finally block checks it before
	 * closing.
	 */
	private MQTopic          topic;

	/**
	 * Constructor for subscribing to a MQ topic.
	 */
    public SubscribeServer(AppContext appContext, QueueStatusEvent settings, ResourceBundle messageBundle,
                           JFrame parentWindow, Class receiverClass) {
        super(appContext, messageBundle);
        
        this.settings        = settings;
        this.parentWindow    = parentWindow;
        this.receiverClass   = receiverClass;
        
        TraceLogger.log(logSource, "<init>", "");
    }

    /**
     * This is the main Subscribe method for processing messages running in
     * a separate thread than the main window. It will connect to the 
     * queue manager and then open the topic for subscription.
     * It will then loop waiting for messages until listening is set to false.
     * Upon stopping listening, it will close and disconnect. 
     */
	@Override
	public void run() {
		TraceLogger.log(logSource, "run", "");
		
		MaskPreferences maskPreferences = new MaskPreferences(receiverClass);
		int             maxMessageLen   = maskPreferences.getMaxMessageLength();
		int             subsOptions;
		
		// MQSO_CREATE with MQSO_MANAGED has the queue manager create the subscription and a
		// managed queue for it, so no queue name is needed.
		subsOptions = CMQC.MQSO_CREATE + CMQC.MQSO_MANAGED + CMQC.MQSO_FAIL_IF_QUIESCING;

		try {
			if (connect()) {
				String topicName = null;
                String subName = null;
                
                // Empty strings are turned into null so that accessTopic receives null for an
                // unset topic string or name, never "".
                if (settings.getTopicString() != null && !"".equals(settings.getTopicString()))
                    topicName = settings.getTopicString();
                    
                if (settings.getTopicName() != null && !"".equals(settings.getTopicName()))
                    subName = settings.getTopicName();
                    
				topic = queueManager.accessTopic(topicName, subName, 
                                                 CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION, subsOptions);
				MQGetMessageOptions gmo = new MQGetMessageOptions();
				// MQGMO_ACCEPT_TRUNCATED_MSG makes a message longer than maxMessageLen come back
				// cut short with a warning instead of failing; the catch below handles that case.
				gmo.options = CMQC.MQGMO_WAIT + CMQC.MQGMO_ACCEPT_TRUNCATED_MSG + CMQC.MQGMO_FAIL_IF_QUIESCING;
				gmo.waitInterval = 2000; // 2 seconds
				// Property options are added only when highCommandLevel is set: forced MQRFH2 puts
				// message properties in a header inside the body, otherwise they go to the message
				// handle.
				if (highCommandLevel) {
					if (maskPreferences.isForceRfh2()) {
						gmo.options = gmo.options + CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2;
					}
					else {
						gmo.options = gmo.options + CMQC.MQGMO_PROPERTIES_IN_HANDLE;
					}
				}

				// Each pass blocks for up to 2000 ms in get, so a stop request takes effect after
				// at most one wait, plus the 500 ms pause below.
				while (listening) {
					MQMessage message = new MQMessage();	
					try {
						topic.get(message, gmo, maxMessageLen);
						//************************************************************
						// Process the message here
						//************************************************************
						handleMessage(message);
						((SubscribeServerFrame) parentWindow).updateMsgCount();
					}
					catch (MQException mqe) {
						// The truncated message has still been removed from the subscription and
						// holds partial data, so it is processed like a normal get.
						if (mqe.completionCode == CMQC.MQCC_WARNING 
							&& mqe.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED) 
						{
							//************************************************************
							// Process the message here
							//************************************************************
							handleMessage(message);
							((SubscribeServerFrame) parentWindow).updateMsgCount();
						}
						else if (mqe.completionCode == CMQC.MQCC_FAILED 
							     && mqe.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE) 
						{			
							// After an empty 2000 ms wait, the thread pauses another 500 ms unless
							// stopped, so an idle cycle lasts about 2.5 seconds.
							try {
								if (listening)
									Thread.sleep(500);
							} 
							catch (InterruptedException ie) {
								//do nothing
							}
						}
						else {
							// Any other failure ends the loop, so one error dialog is shown and
							// the finally block cleans up.
							listening = false;
							
							TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
							TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
							new MessageDialog(parentWindow, 
							        messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
											+ messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
											+ MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
											messageBundle.getString("popup.error"), 0, null).setDialogType(dialogType);
						}
					}
				}
			}
			else {
				// not connected: close and leave without notifying the frame
				return;
			}
		}
		catch (MQException mqe) {
			listening = false;
			
			TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
			TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow, 
                    messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
                                    + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
                                    + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                    messageBundle.getString("popup.error"), 0, null
                ).setDialogType(dialogType);
		}
		finally {
			try {
				if (topic != null) {
					topic.close();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
                new MessageDialog(parentWindow, 
				        messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
		                                + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
		                                + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
		                                messageBundle.getString("popup.error"), 0, null
				    ).setDialogType(dialogType);
			}
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
                new MessageDialog(parentWindow, 
                        messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
		                                + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
		                                + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
		                                messageBundle.getString("popup.error"), 0, null
		            ).setDialogType(dialogType);
			}
		}
		((SubscribeServerFrame) parentWindow).doneMsgWork();
	}

    /**
     * This is the method that actually does message processing work for the
     * thread. It reads the message data and sets the lastMessage property
     * for later retrieval.
     * 
     * @param mq_msg the last message read via MQGET.
     */
	private void handleMessage(MQMessage mq_msg) {
		TraceLogger.log(logSource, "handleMessageData", "");

        try {
            // Read as a string only when the user asked for it and the format is MQSTR; other
            // messages are decoded from raw bytes with the platform default charset.
            if (settings.isReadAsString() && CMQC.MQFMT_STRING.equals(mq_msg.format)) {
            	lastMessage = mq_msg.readStringOfByteLength(mq_msg.getMessageLength());
            } else {
                // The buffer is sized to the data actually received, which for a truncated message
                // is at most maxMessageLen bytes.
                byte[] b = new byte[mq_msg.getMessageLength()];
            	
                mq_msg.readFully(b);
                lastMessage = new String(b);
            }
        }
        catch (IOException ioe) {
        	TraceLogger.log(logSource, "handleMessageData", "Error: " + ioe.getMessage());

        	// A failed read resets the text, so a stale message is never reported as the latest
        	// one.
        	lastMessage = "";
        }
	}
	
	/**
	 * Method to set the listening variable to a false value in order to break
	 * out of the infinite loop.
	 */
	public void setStop() {
	    TraceLogger.log(logSource, "setStop", "");
	    
		// The loop sees this at its next check, after the current get wait or pause ends.
		listening = false;
	}

	/**
	 * Returns the text of the most recent message, or an empty string before any message or after
	 * a read error.
	 */
	public String getLastMessage() {
		return lastMessage;
	}
	
}
