/*
 * Rewrites the MQMD and message properties of one message in place on a queue. It gets the message
 * whose ids match the input descriptor under syncpoint, copies its body into a new message
 * carrying the fields of the output descriptor plus the given properties, puts that message back
 * onto the same queue and commits. The public updateMQMD only traces and delegates to doWork; the
 * queue manager, connection settings, command-level flag and recorded-message list come from
 * MQHandler. Any failure backs out the unit of work, shows an error dialog and returns false, and
 * the finally block closes both queue handles and disconnects on every path.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.work.model.MessageProperty;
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

public class MQMDUpdater extends MQHandler
{
    /**
     * Passed as the first argument of every trace call in this class.
     */
    private final String  componentName = "MQUpdateMQMDOnly_Q";
    /**
     * Used only to build the MaskPreferences that decides how message properties are returned on
     * the get.
     */
    private Class   targetClass;
	
	/*---------------------------------------------------------------------------*/
	/* CONSTRUCTORS                            								 */
	/*---------------------------------------------------------------------------*/

    /**
     * Creates an updater bound to the given parent window.
     */
    public MQMDUpdater(AppContext appContext, Class targetClass, ResourceBundle messageBundle, JFrame parentWindow) 
    {
    	// The message bundle kept by the parent supplies all dialog titles and texts used below.
    	super(appContext, messageBundle);
    	
    	this.targetClass = targetClass;
    	// Inherited field; every error dialog in doWork uses it as the owner window.
    	this.parentWindow = parentWindow;
    	
   	 	TraceLogger.trace(componentName, "<init>", ""); 
    }
	
    /**
     * Returns true only when the get, put and commit all succeed, and false when connect fails or
     * an MQ or IO error occurs. The input descriptor supplies the ids used to find the message,
     * the output descriptor supplies the new MQMD, and messageProperties may be null.
     */
    public boolean updateMQMD(QueueAttributes selectedQueueConfig, 
    						  MessageDescriptor inputMessageDescriptor, 
    						  MessageDescriptor outputMessageDescriptor,
    						  ArrayList messageProperties)
    {
    	TraceLogger.trace(componentName, "updateMQMD", ""); 
    	
    	return doWork(selectedQueueConfig, inputMessageDescriptor, outputMessageDescriptor, messageProperties);
    }        
        
    /**
     * Gets the matching message under syncpoint and puts its body back
     * to the same queue with the new MQMD and message properties.
     */
    private boolean doWork(QueueAttributes queueAttributes, 
    					   MessageDescriptor inputMessageDescriptor, 
    					   MessageDescriptor outputMessageDescriptor,
    					   ArrayList messageProperties) 
    {
       	TraceLogger.trace(componentName, "doWork", ""); 
        
    	// Both handles are opened on this one name, so the replacement lands on the queue the
    	// original was taken from.
    	String inputQName = queueAttributes.getQueueName();
    	
    	boolean result = true;

        int openInputOptions  = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_INPUT_SHARED + MQConstants.MQOO_FAIL_IF_QUIESCING;
        // A second handle is needed because the input handle is not opened for output.
        int openOutputOptions = MQConstants.MQOO_OUTPUT  + MQConstants.MQOO_FAIL_IF_QUIESCING;
        
        MQQueue injectorInputQueue  = null;
        MQQueue injectorOutputQueue = null;
        
    	MaskPreferences maskPreferences = new MaskPreferences(targetClass);

        // Opening with MQOO_SET_ALL_CONTEXT is required before a put may use
        // MQPMO_SET_ALL_CONTEXT; without it the put below is rejected.
        if (queueAttributes.getPutContext() == MQConstants.MQPMO_SET_ALL_CONTEXT)     
        {
        	openOutputOptions += MQConstants.MQOO_SET_ALL_CONTEXT;
        }
        
        try
        {
            // A failed connect returns false at once, but the finally block still runs; both queue
            // handles are null, so only the disconnect is attempted.
            if (connect() == false)
            {
            	result = false;
            	return result;
            }

            //is for queue input
            TraceLogger.trace(componentName, "doWork", "inputQName='" + inputQName + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");
            injectorInputQueue = queueManager.accessQueue(inputQName, openInputOptions, null, null, null);

            //is for queue output
            TraceLogger.trace(componentName, "doWork", "inputQName='" + inputQName + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
            injectorOutputQueue = queueManager.accessQueue(inputQName, openOutputOptions, null, null, null);
            
            /* Set up the MQ GET options */
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // With SYNCPOINT the removal of the original is provisional until commit, so a backout
            // returns it to the queue.
            gmo.options = MQConstants.MQGMO_SYNCPOINT + MQConstants.MQGMO_FAIL_IF_QUIESCING;
            // The inherited highCommandLevel flag gates both property options; when it is false
            // the get carries no properties option at all.
            if (highCommandLevel == true)
            {
            	// FORCE_MQRFH2 returns properties as an RFH2 header at the start of the body, so
            	// they are copied into messageData and written back as body bytes;
            	// PROPERTIES_IN_HANDLE keeps them out of the body.
            	if (maskPreferences.isRfh2Properties() == true)
            	{
                    gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;    // 134217728 (x'08000000')
            	} 
            	else
            	{
                    gmo.options += MQConstants.MQGMO_PROPERTIES_IN_HANDLE;       // 33554432  (x'02000000')
            	}
            }
            // By default a message must match both the message id and the correlation id taken
            // from the input descriptor.
            gmo.matchOptions = MQConstants.MQMO_MATCH_MSG_ID + MQConstants.MQMO_MATCH_CORREL_ID;
            
            MQMessage messageIn = new MQMessage();
            messageIn.correlationId = inputMessageDescriptor.getCorrelationId();
            messageIn.messageId     = inputMessageDescriptor.getMessageId();

            // In mode 'M' with a queue set to match by correlation id alone, the message id is
            // cleared and only the correlation id is matched, so the first message carrying that
            // correlation id is taken.
            if (connectionSettings.mode == 'M' && queueAttributes.isMatchByCorrelId() && queueAttributes.isMatchByMessageId() == false)
            {
                messageIn.messageId   = CMQC.MQMI_NONE;
                gmo.matchOptions    = MQConstants.MQMO_MATCH_CORREL_ID;
            }
			
            try
            {
            	try
            	{
                    // On success the get fills messageIn's MQMD fields and body; when nothing
                    // matches, MQRC_NO_MSG_AVAILABLE reaches the MQException handler below.
                    injectorInputQueue.get(messageIn, gmo);
            	}
            	catch (MQException mqe)
            	{
            		// Truncated messages are not accepted, so a message too large to read fails the
            		// get and is backed out below. Any completion or reason other than a
            		// truncated-accept warning is rethrown to the handlers below.
            		if (mqe.completionCode != MQConstants.MQCC_WARNING || mqe.reasonCode != MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED)
            		{
            			throw mqe;
            		}
            	}

                // The buffer is sized to the data actually received, which is the whole message.
                byte[] messageData = new byte[messageIn.getMessageLength()];
				// readFully starts at the current position, which is the start of the body right
				// after the get, so the whole body is copied.
				messageIn.readFully(messageData);

	           	// A fresh message is built so that no MQMD field of the original carries over
	           	// except through the output descriptor.
	           	MQMessage messageOut = new MQMessage();

	            /* Set up the MQ PUT options */
	            MQPutMessageOptions pmo = new MQPutMessageOptions();
	            // The put joins the same unit of work as the get, so the commit below makes both
	            // take effect together.
	            pmo.options = MQConstants.MQPMO_SYNCPOINT + MQConstants.MQPMO_FAIL_IF_QUIESCING;
	            // Only SET_ALL_CONTEXT and NO_CONTEXT add a put option; any other putContext value
	            // leaves the default context handling.
	            if (queueAttributes.getPutContext() == MQConstants.MQPMO_SET_ALL_CONTEXT)     
	            {
	            	pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
	            } 
	            else if (queueAttributes.getPutContext() == MQConstants.MQPMO_NO_CONTEXT)
	            {
	            	pmo.options += MQConstants.MQPMO_NO_CONTEXT;
	            }
	            
				// Set before the fields so that version 2 fields such as groupId,
				// messageSequenceNumber, offset and messageFlags belong to the MQMD being written.
				messageOut.setVersion(outputMessageDescriptor.getVersion());

				// Context fields such as userId, accountingToken, putApplicationName and
				// putDateTime are kept by the queue manager only when the put uses
				// SET_ALL_CONTEXT; otherwise the queue manager sets its own values.
				messageOut.accountingToken      = outputMessageDescriptor.getAccountingToken();
				messageOut.applicationIdData    = outputMessageDescriptor.getApplicationIdData();
				messageOut.applicationOriginData= outputMessageDescriptor.getApplicationOriginData();
				messageOut.backoutCount         = outputMessageDescriptor.getBackoutCount();
				messageOut.characterSet         = outputMessageDescriptor.getCharacterSet();
				messageOut.correlationId        = outputMessageDescriptor.getCorrelationId();
				messageOut.encoding             = outputMessageDescriptor.getEncoding();
				messageOut.expiry               = outputMessageDescriptor.getExpiry();
				messageOut.feedback             = outputMessageDescriptor.getFeedback();
				messageOut.format               = outputMessageDescriptor.getFormat();
				messageOut.groupId				= outputMessageDescriptor.getGroupId();
				messageOut.messageFlags         = outputMessageDescriptor.getMessageFlags();
				messageOut.messageId            = outputMessageDescriptor.getMessageId();
				messageOut.messageSequenceNumber = outputMessageDescriptor.getMessageSequenceNumber();
				messageOut.messageType          = outputMessageDescriptor.getMessageType();
				messageOut.offset               = outputMessageDescriptor.getOffset();
				messageOut.originalLength       = outputMessageDescriptor.getOriginalLength();
				messageOut.persistence          = outputMessageDescriptor.getPersistence();
				messageOut.priority             = outputMessageDescriptor.getPriority();
				messageOut.putApplicationName   = outputMessageDescriptor.getPutApplicationName();
				messageOut.putApplicationType   = outputMessageDescriptor.getPutApplicationType();
				messageOut.putDateTime          = outputMessageDescriptor.getPutDateTime();
				messageOut.replyToQueueManagerName = outputMessageDescriptor.getReplyToQueueManagerName();
				messageOut.replyToQueueName     = outputMessageDescriptor.getReplyToQueueName();
				messageOut.report               = outputMessageDescriptor.getReport();
				messageOut.userId               = outputMessageDescriptor.getUserId();

	            // The saved body bytes become the body of the new message unchanged.
	            messageOut.write(messageData); 
	            
	            //======================================
	            // Check for any MQ Message Properties to set
	            //=======================================
	            if (messageProperties != null)
	            {
	            	// The list is raw, so each element must be a MessageProperty; any other type
	            	// throws ClassCastException from the cast.
	            	Iterator iter = messageProperties.iterator();
	            	while (iter.hasNext())
	            	{
						MessageProperty mp = (MessageProperty)iter.next();
	            		TraceLogger.trace(componentName, "doWork", "np.getName()=" + mp.getName());
						// setObjectProperty throws MQException for a name or value MQ rejects,
						// which reaches the handler below and backs out the get.
						messageOut.setObjectProperty(mp.getName(), mp.getValue());
	            	}
	            }
	            
	            // Put, then record the put message, then commit. If the put fails, the
	            // MQException handler backs out and the original message stays on the queue.
	            injectorOutputQueue.put(messageOut, pmo);
	            // Records the put message in the inherited mqMessages list, where it stays after
	            // this call returns.
	            mqMessages.add(messageOut);
	            // Ends the unit of work: the original disappears and the replacement becomes
	            // visible in one step.
	            queueManager.commit(); 

		        /****************************************
				 * If a license key is set but not validated,
				 * record the put date (year * 1000 + day of year)
				 * when it is later than the stored one.
				 ****************************************/
        		if ("".equals(connectionSettings.licenseKey) == false)
            	{
        			if (LicenseKeys.isValidated() == false)
        			{
        				try
        				{
            				// Runs after the commit, so nothing in this block can undo the update;
            				// any exception here, such as a null putDateTime, is caught and
            				// ignored.
            				Calendar cal = messageOut.putDateTime;
            				// Day 45 of year Y gives Y * 1000 + 45; since a day of year never
            				// exceeds 366, later days always give larger values, even across
            				// years.
            				int yearDay = (cal.get(Calendar.YEAR) * 1000) + (cal.get(Calendar.DAY_OF_YEAR));
            				// Only a larger value is stored, so the recorded day never moves
            				// backward.
            				if (yearDay > LicenseKeys.getLastDay())
            				{
        		        		LicenseKeys.setLastDay(yearDay + "", true);
            				}
        				}
        				catch(RuntimeException re)
        				{
        					//do nothing
        				}
        				catch(Exception e)
        				{
        					//do nothing
        				}
        			}
            	}
	        }

	        //=======================================================
	        // Catch for IO errors
	        //=======================================================
	        catch (IOException re)
	        {
            	TraceLogger.trace(componentName, "doWork", "IOException: " + re.getMessage()); 
		    	// Raised by readFully or write; the dialog is shown before the backout returns the
		    	// original to the queue.
		    	new MessageDialog(parentWindow, "IOException during GET: " + re.getMessage(), messageBundle.getString("popup.error"), 0, null);
	            result = false;									 
	            // An MQException from this backout is not caught here and falls to the outer
	            // MQException handler.
	            queueManager.backout(); 
	        }

            //=======================================================
            // Catch for MQ errors
            //=======================================================
	        catch(MQException mqe)
	        {
	        	result = false;									 
	            // Backing out first restores the original message whatever the reason code turns
	            // out to be.
	            queueManager.backout(); 
	        	
	        	/* If message not found... */
		        if (mqe.completionCode == MQConstants.MQCC_FAILED && mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
		        {
			        /* Report an error if a message is not found... */
		        	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
			    	// Covers the case where no message matches the requested ids.
			    	new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), 0, null);
		        }
		        else
		        {
		        	/* Display error message to user... */
		        	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
		        	TraceLogger.trace(componentName, "doWork", "getCause()=" + mqe.getCause());
		    		// Shows the completion and reason codes and the MQRC_ constant name that
		    		// lookup finds for the reason code.
		    		new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' 
										          + messageBundle.getString("pane.reasoncode")  + " = " + mqe.reasonCode     + '\n' 
										          + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
		        }
	        }
        }	
        
        //=======================================================
        // Catch for MQ errors
        //=======================================================
        catch(MQException mqe)
        {
        	// Reached when accessQueue fails or a backout in the inner handlers throws; no backout
        	// is attempted here.
        	result = false;									 
        	
        	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
        	TraceLogger.trace(componentName, "doWork", "getCause()=" + mqe.getCause());
	    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' 
									      + messageBundle.getString("pane.reasoncode")  + " = " + mqe.reasonCode     + '\n' 
									      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
        }
        
        finally
        {
            // Each close sits in its own try so that a failure closing one handle still lets the
            // other close and the disconnect run.
            try 
            {
            	// A handle stays null when the code failed before accessQueue returned it.
            	if (injectorOutputQueue != null) 
            	{
            		injectorOutputQueue.close();
            	}
            }
            catch (MQException mqe)
            {
            	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
            	TraceLogger.trace(componentName, "doWork", "getCause()=" + mqe.getCause());
		    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' 
										      + messageBundle.getString("pane.reasoncode")  + " = " + mqe.reasonCode     + '\n' 
										      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
            }
	    
	        try 
	        {
	        	if (injectorInputQueue != null) 
	        	{
	        		injectorInputQueue.close();
	        	}
	        }
            catch (MQException mqe)
            {
            	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
            	TraceLogger.trace(componentName, "doWork", "getCause()=" + mqe.getCause());
		    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' 
										      + messageBundle.getString("pane.reasoncode")  + " = " + mqe.reasonCode     + '\n' 
										      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
            }
	        
            try 
            {
            	// Checked separately because connect may not have created a queue manager.
            	if (queueManager != null) 
            	{
            		queueManager.disconnect();
            	}
            }
            catch (MQException mqe)
            {
            	TraceLogger.trace(componentName, "doWork", "Error: " + mqe.getMessage()); 
            	TraceLogger.trace(componentName, "doWork", "getCause()=" + mqe.getCause());
		    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' 
										      + messageBundle.getString("pane.reasoncode")  + " = " + mqe.reasonCode     + '\n' 
										      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
            }	        
        }

        // Holds false if any handler above ran; errors from close or disconnect in the finally
        // block show a dialog but leave it unchanged.
        return result;
    }
} //-- End of Class
