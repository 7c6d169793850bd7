/*
 * Replaces one message on an IBM MQ queue with a new one. A replacement is built from a
 * descriptor, a body and named properties, or taken ready-made. Under syncpoint, the original is
 * destructively got by its message and correlation IDs and the replacement is put on the same
 * queue, so both steps commit or back out together. If createNewMessage fails it shows a dialog
 * and returns null, which makes updateMessage return false before the queue is touched.
 * updateOnQueue uses the connection, queue manager and settings inherited from MQHandler, and its
 * finally block closes whichever queue handles were opened and disconnects, even on the early
 * return when connect() fails.
 */
package com.calvovia.mq.update;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.work.model.MessageProperty;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MQUpdateMessage extends MQHandler 
{
    /**
     * Tag passed to every TraceLogger entry from this class.
     */
    private final String 	 logSource = "MQUpdateMessage_Q";
    /**
     * Handed to MaskPreferences so updateOnQueue can read whether message properties should be
     * returned in a handle.
     */
    private Class            targetClass;

    /**
     * parentWindow is an inherited field and is the owner of every error dialog shown here.
     */
    public MQUpdateMessage(AppContext anAppContext, Class theTargetClass, ResourceBundle aMessageBundle, JFrame aParentWindow) 
    {
    	super(anAppContext, aMessageBundle);

        targetClass  = theTargetClass;
        parentWindow = aParentWindow;
        TraceLogger.log(logSource, "<init>", "JFrame");
    }

    /**
     * The body is written with writeString. The && short-circuits, so a null from createNewMessage
     * returns false without connecting.
     */
    public boolean updateMessage(QueueAttributes theQA, MessageEntry theME, MessageDescriptor msgDesc, String newMessageData, ArrayList nps) 
    {
    	TraceLogger.log(logSource, "updateMessage", "string");
    	boolean result = false;

    	MQMessage mqMsgNew = createNewMessage(msgDesc, nps, newMessageData, null);
    	result = (mqMsgNew != null) && updateOnQueue(theQA, theME, mqMsgNew);
    	
    	return result;
    }

    /**
     * Same as the String overload, but the raw bytes are written unchanged as the body.
     */
    public boolean updateMessage(QueueAttributes theQA, MessageEntry theME, MessageDescriptor msgDesc, byte[] newMessageData, ArrayList nps) 
    {
    	TraceLogger.log(logSource, "updateMessage", "byte[]");
    	boolean result = false;

    	MQMessage mqMsgNew = createNewMessage(msgDesc, nps, null, newMessageData);
    	result = (mqMsgNew != null) && updateOnQueue(theQA, theME, mqMsgNew);

    	return result;
    }

    /**
     * The message is put exactly as given, so the caller must already have set its descriptor
     * fields, body and properties.
     */
    public boolean updateMessage(QueueAttributes theQA, MessageEntry theME, MQMessage newMessage) 
    {
    	TraceLogger.log(logSource, "updateMessage", "MQMessage");
    	boolean result = false;

    	result = updateOnQueue(theQA, theME, newMessage);

    	return result;
    }
    
    /**
     * Only one body source is used: bytes win whenever newMessageBytes is non-null, otherwise
     * newMessageData is written. Returns null after showing a dialog if any step throws
     * IOException or MQException.
     */
    private MQMessage createNewMessage(MessageDescriptor msgDesc, ArrayList nps, String newMessageData, byte[] newMessageBytes)
    {
    	TraceLogger.log(logSource, "createNewMessage", "");
    	MQMessage mqMsgNew = new MQMessage();
    	
		try 
		{
			// The descriptor is applied before the body is written, because writeString encodes
			// using the message's characterSet.
			msgDesc.applyTo(mqMsgNew);
			
			if (newMessageBytes != null)
			{
				mqMsgNew.write(newMessageBytes);
			}
			else
			{
				mqMsgNew.writeString(newMessageData);
			}

			// A null list means no properties. Any element that is not a MessageProperty throws
			// ClassCastException, which is not caught here.
			if (nps != null)
	        {	
				Iterator it = nps.iterator();
				
				while (it.hasNext())
				{
					MessageProperty np = (MessageProperty)it.next();
					TraceLogger.log(logSource, "createNewMessage", "np.getName()=" + np.getName());
					
					mqMsgNew.setObjectProperty(np.getName(), np.getValue());
				}
			}
		}
		catch (IOException ioe)
		{
		 	TraceLogger.log(logSource, "createNewMessage", "IOException: " + ioe.getMessage());
		 	new MessageDialog(parentWindow, "IOException during GET: " + ioe.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		 	mqMsgNew = null;
		}
		catch (MQException mqe)
		{
			// Any MQ failure discards the partly built message; only the dialog text depends on
			// the reason code.
			mqMsgNew = null;
			if ( (mqe.completionCode == MQConstants.MQCC_FAILED) && (mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE) )
			{
				TraceLogger.log(logSource, "createNewMessage", "Error: " + mqe.getMessage());
			 	new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
			else
			{
		 		TraceLogger.log(logSource, "createNewMessage", "Error: " + mqe.getMessage());
		 		TraceLogger.log(logSource, "createNewMessage", "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
	            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		
		return mqMsgNew;
    }
    
    private boolean updateOnQueue(QueueAttributes theQA, MessageEntry theME, MQMessage newMessage)
    {
        TraceLogger.log(logSource, "doWork", "");
        boolean result = true;
        
        String inputQName = theQA.getQueueName();
        // The flags are distinct bits, so adding them gives the same value as OR-ing them.
        int openInputOptions  = CMQC.MQOO_INQUIRE + CMQC.MQOO_INPUT_SHARED + CMQC.MQOO_FAIL_IF_QUIESCING;
        int openOutputOptions = CMQC.MQOO_OUTPUT  + CMQC.MQOO_FAIL_IF_QUIESCING; 

        MQQueue inputQueue  = null;
        MQQueue outputQueue = null;
        MQMessage getMsg    = null;
        
        MaskPreferences maskPrefsLocal = new MaskPreferences(targetClass);
        // A put with MQPMO_SET_ALL_CONTEXT is only allowed on a handle opened with
        // MQOO_SET_ALL_CONTEXT, so the open options must match the put options chosen later.
        if (theQA.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {
        	openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT; 
        }
        
        try 
        {
            // Returning here still runs the finally block; both queue handles are still null, so
            // only the disconnect is attempted.
            if (connect() == false)
            {
            	return false;
            }
            
            TraceLogger.log(logSource, "doWork", "inputQName='" + inputQName + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");
            inputQueue  = queueManager.accessQueue(inputQName,  openInputOptions,  null, null, null);

            TraceLogger.log(logSource, "doWork", "inputQName='" + inputQName + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
            // The same queue is opened a second time, giving separate handles for the get and the
            // put.
            outputQueue = queueManager.accessQueue(inputQName, openOutputOptions, null, null, null);
            
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // SYNCPOINT puts the get and the put in one unit of work. ACCEPT_TRUNCATED_MSG lets
            // the get remove the message even though the 1-byte buffer below cannot hold its body.
            gmo.options  = CMQC.MQGMO_SYNCPOINT | CMQC.MQGMO_ACCEPT_TRUNCATED_MSG | CMQC.MQGMO_FAIL_IF_QUIESCING;
            // Property options are only added when highCommandLevel is set: properties are
            // returned either in a handle or forced into an MQRFH2 header, depending on the mask
            // preference.
            if (highCommandLevel)
            {
                if (maskPrefsLocal.isPropertiesInHandle())
                {
                    gmo.options += CMQC.MQGMO_PROPERTIES_IN_HANDLE;
                }
                else
                {
                    gmo.options += CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2;
                }
            }
            // Both IDs must match, so only the entry the user selected is removed.
            gmo.matchOptions = CMQC.MQMO_MATCH_CORREL_ID | CMQC.MQMO_MATCH_MSG_ID;
            
            getMsg = new MQMessage();
            getMsg.correlationId = theME.getCorrelationId();
            getMsg.messageId = theME.getMessageId();
            // On platform 'M', for a queue indexed by correlation ID but not by message ID,
            // matching uses the correlation ID alone and the message ID is cleared to MQMI_NONE.
            if ( (connectionSettings.platform == 'M') && (theQA.isIndexedByCorrelId()) && 
            	 (theQA.isIndexedByMsgId() == false))
            {
                getMsg.messageId   = CMQC.MQMI_NONE;
                gmo.matchOptions = CMQC.MQMO_MATCH_CORREL_ID;
            }
            
            try
            {
                try 
                {
                    // The expected outcome is the 2079 warning below; any other MQException is
                    // rethrown to the catch that backs out.
                    inputQueue.get(getMsg, gmo, 1); // purposefully ask for just 1 byte to avoid any buffer length error                
                }
                catch (MQException mqe)
                {
                	// allow 2079 to pass through - we don't need the message body, we are replacing it...
                    if ( (mqe.completionCode != MQConstants.MQCC_WARNING) ||
                    	 (mqe.reasonCode     != MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED) )
                    {
                        throw mqe;
                    }
                }            
                
            	MQPutMessageOptions pmo = new MQPutMessageOptions();
            	pmo.options = CMQC.MQPMO_SYNCPOINT | CMQC.MQPMO_FAIL_IF_QUIESCING;
                // The queue's context option sets the put context: set-all and no-context map to
                // their MQPMO flags, and any other value adds neither flag.
                if (theQA.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
                {
                    pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT; 
                }
                else if (theQA.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
                {
                    pmo.options += CMQC.MQPMO_NO_CONTEXT; 
                }

            	outputQueue.put(newMessage, pmo);
            	
            	// Records the replacement in the inherited mqMessages list.
            	mqMessages.add(newMessage);
            	
            	// The commit removes the original and makes the replacement visible in one step.
            	queueManager.commit();

            	// Runs only when a license key is configured and LicenseKeys reports the product
            	// as unlicensed. The update has already committed by this point.
            	if ( ("".equals(connectionSettings.licenseKey) == false) && (LicenseKeys.isLicensed() == false) )
            	{
            		try
            		{
            			// remember the latest put date seen (year * 1000 + day of year)
            			Calendar calPutDate = newMessage.putDateTime;
            			// Day of year is at most 366, so year*1000+day orders put dates by year
            			// and then by day; for example, day 45 of year Y gives Y*1000+45.
            			int putDate = (calPutDate.get(Calendar.YEAR) * 1000) + calPutDate.get(Calendar.DAY_OF_YEAR);
            			if (putDate > LicenseKeys.getLastPutDate())
            			{
            				// Any exception from this bookkeeping is swallowed, so it cannot
            				// change the already-true result.
            				LicenseKeys.setLastPutDate(putDate + "", true);
            			}
            		}
            		catch (RuntimeException re)
            		{
            			// do nothing
            		}
            		catch (Exception e)
            		{
            			// do nothing
            		}
            	}
            }
            catch (MQException mqe)
            {
                // Backout also undoes the destructive get, so the original message stays on the
                // queue when the put or the commit fails.
                result = false;
            	queueManager.backout();
    	 		
            	// MQRC_NO_MSG_AVAILABLE here means no message with the selected IDs was on the
            	// queue.
            	if ( (mqe.completionCode == MQConstants.MQCC_FAILED) && (mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE) )
    			{
    		 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
    			 	new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    			}
    			else
    			{
    		 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
    		 		TraceLogger.log(logSource, "doWork", "getCause()=" + mqe.getCause());
    	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
    	            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
    	            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    			}
            }
        }
        catch (MQException mqe)
        {
            // Lands here when opening a queue fails, or when backout itself throws. Nothing has
            // been got yet in the first case.
            result = false;
	 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
	 		TraceLogger.log(logSource, "doWork", "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }                   
        finally 
        {
        	// Each close and the disconnect have their own try block, so a failure in one still
        	// lets the rest run. The output handle is closed before the input handle.
        	try
        	{
        		if (outputQueue != null)
        		{
        			outputQueue.close();
        		}
        	}
			catch (MQException mqe) 
			{
		 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
		 		TraceLogger.log(logSource, "doWork", "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
	            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}

        	try
        	{
        		if (inputQueue != null)
        		{
        			inputQueue.close();
        		}
        	}
			catch (MQException mqe) 
			{
		 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
		 		TraceLogger.log(logSource, "doWork", "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
	            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
        	
            try {
                if (queueManager != null)
                {
                    // Every update disconnects at the end, so each call opens a fresh connection
                    // through connect().
                    queueManager.disconnect();
                }
            } 
			catch (MQException mqe) 
			{
		 		TraceLogger.log(logSource, "doWork", "Error: " + mqe.getMessage());
		 		TraceLogger.log(logSource, "doWork", "getCause()=" + mqe.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
	            				  		   messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode     + "\n" +
	            				  		   MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
        }
	            
	    // The result stays true only when connect, both opens, get, put and commit all succeeded.
	    return result; 
    }
}
