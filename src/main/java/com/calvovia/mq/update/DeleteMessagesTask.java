/*
 * Removes a chosen set of messages from one queue by destructive gets, with the work done in run.
 * The constructor stores the queue attributes and entries and starts a progress dialog sized to
 * the entry count, so the dialog is visible before run begins. run connects through the inherited
 * handler and opens the queue for shared input. It then gets each entry by message and correlation
 * ID, reporting per-message failures in dialogs without stopping. Finally it closes the queue,
 * disconnects and finishes the dialog.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * This class handles the deletion of messages on a queue.
 *   
 */
public class DeleteMessagesTask extends MQHandler {
    /** The log source. */
    private final String logSource = "MQDeleteMessages_Q";
	
    /** The progess monitor. */
    private ProgressDialog progressMonitor;
    
    /** The q attrs. */
    private QueueAttributes queueAttributes;
    
    /** The entries. */
    private MessageEntry[] entries;	

    /**
     * Instantiates a new delete messages background task.
     *
     * @param context the context
     * @param qAttrs the q attrs
     * @param entries the entries
     * @param messageBundle the message bundle
     * @param window the window
     */
    public DeleteMessagesTask(AppContext context, QueueAttributes qAttrs, MessageEntry[] entries, ResourceBundle messageBundle, JFrame window) {
    	super(context, messageBundle);
        
        this.queueAttributes = qAttrs;
        this.entries = entries;
        this.parentWindow = window;
        
		TraceLogger.log(logSource, "<init>", "");
        // The dialog's maximum is the number of entries, and run increments it once per entry, so
        // it reaches the maximum only when every entry has been tried; an empty array gives a
        // maximum of zero.
        progressMonitor = new ProgressDialog(parentWindow,
                this.messageBundle.getString("dialog.deletingmessagestitle"), entries.length);
        progressMonitor.start();
    }
    
    @Override
    public void run() 
	{
        String methodName = "run";
        TraceLogger.log(logSource, methodName, "");
        MQGetMessageOptions gmo = null;
        MQMessage mqMessage = null;
        // Declared before the try so the finally block can close it; it stays null when connect
        // fails or accessQueue throws, and the null check there covers both cases.
        MQQueue mustReopenQueue = null;
        // Input access is what allows destructive gets; shared mode lets other handles hold the
        // queue open for input at the same time.
        int openOptions = CMQC.MQOO_INQUIRE
        				+ CMQC.MQOO_FAIL_IF_QUIESCING + CMQC.MQOO_INPUT_SHARED;
        int length = entries.length;
    			         
        try 
        {
			if (connect())
			{
				TraceLogger.log(logSource, methodName, "oqa.getQName()='" + queueAttributes.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");
				mustReopenQueue = queueManager.accessQueue(queueAttributes.getQName(),
														   openOptions,
														   null,  	// default q manager
														   null,  	// no dynamic q name
														   null); 	// no alternate user id
				gmo = new MQGetMessageOptions();				
				// NO_WAIT makes an absent message fail at once with MQRC_NO_MSG_AVAILABLE instead
				// of blocking, and ACCEPT_TRUNCATED_MSG lets a get with a tiny buffer still remove
				// a larger message.
				gmo.options = CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_ACCEPT_TRUNCATED_MSG;
				// Set once for the whole loop; the branch below may narrow them, and its condition
				// depends only on the platform and queue attributes, so it gives the same result
				// on every pass.
				gmo.matchOptions = CMQC.MQMO_MATCH_MSG_ID + CMQC.MQMO_MATCH_CORREL_ID;   

                for (int i = 0; i < length; i++)
				{
					// A fresh message per entry carries the two IDs the get has to match.
					mqMessage = new MQMessage();
					mqMessage.correlationId = entries[i].getCorrelationId();
					mqMessage.messageId = entries[i].getMessageId();
					
					// On platform 'M', when the queue indexes correlation IDs but not message IDs,
					// the message ID is cleared and only the correlation ID is matched, so the get
					// takes the first message carrying that correlation ID.
					if ((connectionSettings.platform == 'M') && queueAttributes.isCorrelIdIndexed()) 
					{
						if (queueAttributes.isMsgIdIndexed() == false)
						{
							mqMessage.messageId = CMQC.MQMI_NONE;
							gmo.matchOptions = CMQC.MQMO_MATCH_CORREL_ID;
						}
					}
					 
					try 
					{
						// read at most one byte; the message is only removed from the queue
						mustReopenQueue.get(mqMessage, gmo, 1);	
					}
					catch (MQException mqe) {
						// A message longer than one byte raises this warning, but it has already
						// been removed from the queue, so the case counts as success.
						if (mqe.completionCode == CMQC.MQCC_WARNING && mqe.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)
						{
							// ignore truncation errors 
						}
				    	else if (mqe.completionCode == MQConstants.MQCC_FAILED && mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
				    	{
							// No match under NO_WAIT means the entry is no longer on the queue;
							// the user is told and the loop goes on to the next entry.
							TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
				        	new MessageDialog(parentWindow,
				        			messageBundle.getString("popup.messagenotfound"),
				        			messageBundle.getString("popup.error"), 0,
				        			null);
				    	}
				    	else
				    	{
							// Any other failure is shown with its completion code, reason code and
							// symbolic MQRC name, and the loop still continues.
							TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
							TraceLogger.log(logSource, methodName, "getCause()=" + mqe.getCause());
				            new MessageDialog(parentWindow,
				            		messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
				                    messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
				                    MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
					            	messageBundle.getString("popup.error"), 0,
				            		null);				            
				    	}
				    }
					
					// Placed after the try, so the count advances for every entry whether its get
					// succeeded or failed.
					progressMonitor.increment();
				}
			}
			else
			{
				// not connected: close the progress dialog and leave
				this.progressMonitor.finish();
				// Returning inside the try still runs the finally block, which finds the queue
				// null and only attempts the disconnect.
				return;
			}
        }
        catch (MQException mqe)
    	{
			// Reached when opening the queue throws, in which case no entry is processed.
			TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
			TraceLogger.log(logSource, methodName, "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow,
            		messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                    messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                    MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
	            	messageBundle.getString("popup.error"), 0,
            		null);
        }
        finally 
        {					
        	try
			{
				// Close and disconnect sit in separate try blocks so a failed close still lets the
				// disconnect run.
				if (mustReopenQueue != null) mustReopenQueue.close();
			}
			catch (MQException mqe)
			{
				TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, methodName, "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow,
	            		messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	                    messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
	                    MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
		            	messageBundle.getString("popup.error"), 0,
	            		null);
			}
        	try
			{
				// The null check covers the case where no queue manager connection object exists.
				if (queueManager != null) queueManager.disconnect();
			}
			catch (MQException mqe)
			{
				TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, methodName, "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow,
	            		messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	                    messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
	                    MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
		            	messageBundle.getString("popup.error"), 0,
	            		null);
			}
        }
        
    	// This is reached after success and after a caught MQException; the early return when
    	// connect fails finishes the dialog itself.
    	this.progressMonitor.finish();
    }
}
