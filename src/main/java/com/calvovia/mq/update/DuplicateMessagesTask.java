/*
 * Copies a chosen set of messages within one queue: each original is browsed and left in place,
 * and a copy is put back to the same queue. The constructor starts a progress dialog sized to the
 * entry count. setNewMsgId and setCallBackListener only take effect if called before run reads
 * their fields. run connects through the inherited handler and opens the queue twice, once for
 * browsing and once for output. It copies each entry, reporting per-message failures without
 * stopping, then closes both handles, disconnects, finishes the dialog and fires the optional
 * callback.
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
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * This class handles the copying of messages on a queue.
 *   
 */
public class DuplicateMessagesTask extends MQHandler {
    /** The log source. */
    private final String logSource = "MQDuplicateMessages_Q";
	
    /** The progess monitor. */
    private ProgressDialog progressMonitor;
    
    /** The extra actions to perform. */
    private ActionListener callBackListener;
    
    /** The new message ID flag. */
    private boolean newMsgId = true;

    /** The q attrs. */
    private QueueAttributes queueAttributes;
    
    /** The entries. */
    private MessageEntry[] entries;	

    /**
     * Instantiates a new duplicate messages background task.
     * @param context the context
     *
     * @param qAttrs the q attrs
     * @param entries the entries
     * @param messageBundle the message bundle
     * @param window the window
     */
    public DuplicateMessagesTask(AppContext context, QueueAttributes qAttrs, MessageEntry[] entries, ResourceBundle messageBundle, JFrame window) {
    	super(context, messageBundle);
        
        this.queueAttributes = qAttrs;
        this.entries = entries;
        this.parentWindow = window;
        
		TraceLogger.log(logSource, "<init>", "");
        // Started here rather than in run, so the dialog appears as soon as the task is built; run
        // increments it only for messages actually copied, so failures leave it short of the
        // maximum.
        progressMonitor = new ProgressDialog(parentWindow,
                this.messageBundle.getString("dialog.duplicatingmessagestitle"), entries.length);
        progressMonitor.start();
    }

    /**
     * This method handles setting an action listener for callbacks.
     *
     * @param listener the new action listener
     */
    public void setCallBackListener(ActionListener listener)
    {
    	TraceLogger.log(logSource, "setCallBackListener", "");
    	// The listener is called once at the end of run, after a normal finish or a caught
    	// MQException, and also when connect fails.
    	this.callBackListener = listener;
    }
    
    /**
     * This method specifies whether or not to create a new message ID 
     * when duplicating.
     *
     * @param newMsgId true indicates create a new message ID, false indicates do not
     */
    public void setNewMsgId(boolean newMsgId)
    {
    	TraceLogger.log(logSource, "setNewMsgId", "");
    	// run reads this after each browse, just before the put; it defaults to true, so unless
    	// false is set here each copy gets a new message ID.
    	this.newMsgId = newMsgId;
    }

    @Override
    public void run() 
	{
        String methodName = "run";
        TraceLogger.log(logSource, methodName, "");
        int length = entries.length;
    			         
        MQQueue inputQueue = null;
        MQQueue outputQueue = null;
        // Browse access lets the get below read each original without removing it from the queue.
        int openInputOptions = CMQC.MQOO_INQUIRE + CMQC.MQOO_BROWSE 			// Open queue in order to Browse messages
        				+ CMQC.MQOO_FAIL_IF_QUIESCING + CMQC.MQOO_INPUT_SHARED;

        // A second handle on the same queue is used for the puts, because the browse handle is not
        // opened for output.
        int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
        
        // A put with MQPMO_SET_ALL_CONTEXT is only accepted on a handle opened with
        // MQOO_SET_ALL_CONTEXT, so the open option follows the queue's context setting.
        if (queueAttributes.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {
        	openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
        }
		        
        try 
        {
			if (connect())
			{
				TraceLogger.log(logSource, methodName, "oqa.getQName()='" + queueAttributes.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");
				inputQueue = queueManager.accessQueue(queueAttributes.getQName(),
											  		  openInputOptions,
											  		  null,  // default q manager
											  		  null,  // no dynamic q name
											  		  null); // no alternate user id

				TraceLogger.log(logSource, methodName, "oqa.getQName()='" + queueAttributes.getQName() + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
				outputQueue = queueManager.accessQueue(queueAttributes.getQName(),
													   openOutputOptions,
													   null,  // default q manager
													   null,  // no dynamic q name
													   null); // no alternate user id

                for (int i = 0; i < length; i++)
				{
					// A new options object per entry restarts from the full match options, so
					// narrowing them for one entry cannot carry into the next.
					MQGetMessageOptions gmo = new MQGetMessageOptions();				
					// NO_WAIT makes an absent match fail at once with MQRC_NO_MSG_AVAILABLE, and
					// BROWSE_NEXT reads the matching message without removing it.
					gmo.options = CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_BROWSE_NEXT;
					
					// With highCommandLevel set, message properties are forced into an MQRFH2
					// header in the message data, so they are written out again with the copy.
					if (highCommandLevel)
					{
						gmo.options += CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2;
					}
					
					gmo.matchOptions = CMQC.MQMO_MATCH_MSG_ID + CMQC.MQMO_MATCH_CORREL_ID; 
									      
					MQMessage mqMessage = new MQMessage();
					mqMessage.correlationId = entries[i].getCorrelationId();
					mqMessage.messageId = entries[i].getMessageId();
					
					// On platform 'M', when the queue indexes correlation IDs but not message IDs,
					// the message ID is cleared and only the correlation ID is matched.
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
						// No length limit is given, so the whole message is read, since its data
						// must be written out again.
						inputQueue.get(mqMessage, gmo);
	
						// The browsed message is added to the inherited mqMessages collection
						// before its message ID may be cleared below.
						mqMessages.add(mqMessage);		

						MQPutMessageOptions pmo = new MQPutMessageOptions();
						pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
						// The put's context option follows the queue attributes: set-all keeps the
						// context fields read from the original, no-context leaves them empty, and
						// any other value adds no context option.
						if (queueAttributes.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
						{
					    	pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;							
						}
						else if (queueAttributes.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
						{
					    	pmo.options += CMQC.MQPMO_NO_CONTEXT;							
						}
						
						if (newMsgId)
						{
							// A message ID of MQMI_NONE on put makes the queue manager generate a
							// new one; otherwise the copy keeps the original's ID.
							mqMessage.messageId = CMQC.MQMI_NONE;
						}
						
						outputQueue.put(mqMessage, pmo);
										
						// Only reached when both the get and the put succeed, so the count equals
						// the copies made.
						progressMonitor.increment();
					}
					catch (MQException mqe) 
					{
			        	// No matching message means the entry is no longer on the queue; the user
			        	// is told and the next entry is tried.
			        	if (mqe.completionCode == MQConstants.MQCC_FAILED && mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
			        	{
							TraceLogger.log(logSource, methodName, "Error: " + mqe.getMessage());
				        	new MessageDialog(parentWindow,
				        			messageBundle.getString("popup.messagenotfound"),
				        			messageBundle.getString("popup.error"), 0,
				        			null);
			        	}
			        	else
			        	{
							// Any other failure of the get or the put is shown with completion
							// code, reason code and symbolic name, and the loop continues.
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
					
				}
			}
			else
			{
				// not connected: close the progress dialog and call back before leaving
				this.progressMonitor.finish();
				// The callback fires here too, so a listener also hears about a failed connect;
				// the finally block still runs after the return.
				if (callBackListener != null)
				{
					callBackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "MQDuplicateMessages"));
				}
				return;
			}
        }
        catch (MQException mqe)
    	{
			// Reached when opening either handle throws, so no entry is copied; if only the output
			// open fails, the input handle is already open and is closed below.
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
				// The handles are closed in reverse order of opening, each in its own try, so one
				// failed close does not stop the rest.
				if (outputQueue != null) outputQueue.close();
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
				if (inputQueue != null) inputQueue.close();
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
				// The disconnect comes last, after both handles have been closed.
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
        
    	// The dialog is finished before the callback, so the listener runs only after the progress
    	// dialog has been finished.
    	this.progressMonitor.finish();
    	
    	// The callback runs here after success or a caught MQException. When connect fails it runs
    	// before the early return instead.
    	if (callBackListener != null)
    	{
        	callBackListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "MQDuplicateMessages"));
    	}
    }
}
