/*
 * Replies to one request by putting every message stored in an archive file onto the requester's
 * reply queue, each stamped with the request's correlation id. SimServer starts one of these
 * threads per request when its file type is 'S'. The thread reads the owner's settings, fileName,
 * queueManager, running flag and parentWindow, and writes owner.recordCount. run first counts the
 * archive's messages and rewinds the reader, then opens the reply queue and puts messages 0
 * through count minus one. The queue and the reader are closed in finally.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.frame.client.SimServerFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;

class MqsdbReplier extends Thread {
	private String queueManagerName;
	private String queueName;
    /**
     * Message id of the request, copied into every reply so the requester can match the replies to
     * it.
     */
    private byte[] correlationId;
    final SimServer owner;
    
    public MqsdbReplier(SimServer out, String qrmgr, String rq, byte[] correlId)
    {
    	owner = out;
    	this.queueManagerName = qrmgr;
    	this.queueName = rq;
    	this.correlationId = correlId;
    	TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:<init>", "");
    }
    
    public void run() {
    	TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "");
    	MQQueue 	remoteQueue	= null;
    	ArchiveReader reader = null;
    	int recordCount = -1;
    	
    	int openOptions = CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_OUTPUT;
    	String alternateUserId = null;
    	
    	MQPutMessageOptions pmo = new MQPutMessageOptions();
		pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;

		// Put context follows the queue settings; MQ rejects MQPMO_SET_ALL_CONTEXT on a queue not
		// opened with MQOO_SET_ALL_CONTEXT, so both flags are added together, and with neither
		// choice the default context is used. Adding with += gives the same result as OR here
		// because none of the added bits is already set.
		if (owner.settings.getPutContext() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;
		} else if (owner.settings.getPutContext() == CMQC.MQPMO_NO_CONTEXT) {
			pmo.options += CMQC.MQPMO_NO_CONTEXT;
		}

		try
		{
			reader = new ArchiveReader(owner.fileName, owner.messageBundle, 
					owner.parentWindow);
			
	        reader.open();
			
	        // The loop bound is kept per thread; the shared owner field is still updated.
	        owner.recordCount = recordCount = reader.getMessageCount();
			
	        reader.reset();
		}
		catch (Exception e)
		{
			// On any failure reading the archive the count becomes -1, so the put loop below runs
			// zero times and the queue is only opened and closed.
			owner.recordCount = recordCount = -1;
			TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "Exception: Error: "+e);
			new MessageDialog((Component) owner.parentWindow
					, (Object) ("Exception: Error: " + e)
					, owner.messageBundle.getString("popup.error"), 0, null);
		}

		
	    try
	    {
	        remoteQueue = owner.queueManager.accessQueue(queueName,
	        									openOptions,
        										queueManagerName,
        										null,	
        										alternateUserId);

	        // Messages are fetched by index after the reset above; an archive of 3 messages gives
	        // puts of messages 0, 1 and 2 in that order.
	        for (int seq=0; seq < recordCount; seq++)
	        {
	        	try
				{
	        		MQMessage lMsg = reader.getMessage(seq);
	        		lMsg.correlationId = correlationId;
	        		// Checked after fetching each message, so a stop request ends the run before
	        		// the next put while the finally block still closes queue and reader.
	        		if (owner.running == false)
	        			return;
	        		remoteQueue.put(lMsg, pmo); ((SimServerFrame)owner.parentWindow).incrementPutCount();
				} catch (MQException mqex) {
					// A failed put is reported with its completion and reason codes, and the loop
					// goes on with the next message rather than stopping.
					TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "Error: "+mqex.getMessage());
					TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "getCause()="+mqex.getCause());
					MessageDialog md = new MessageDialog(
	    						   (Component) owner.parentWindow
	    						 , (Object) (owner.messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
	    								 + owner.messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
	    								 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"))
	    						 , owner.messageBundle.getString("popup.error"), 0, null);
	    				md.showFor(5);

				}
        	}
	    }
	    catch (MQException mqex)
	    {
	    	// Reached when the reply queue cannot be opened; the dialog adds the queue and queue
	    	// manager names to identify the destination.
	    	TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "Error: "+mqex.getMessage());
			TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "getCause()="+mqex.getCause());
	        MessageDialog md = new MessageDialog(
        					   (Component) owner.parentWindow
        					 , (Object) (owner.messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
        							 + owner.messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
        							 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*") + "\n"
        							 + owner.messageBundle.getString("dialog.qname") + ": " + queueName + "\n"
        							 + owner.messageBundle.getString("dialog.qmgrname") + ": " + queueManagerName)
        					 , owner.messageBundle.getString("popup.error"), 0, null);
				md.showFor(5);
	    }
		finally
        {
            // Close errors have their own catch so that the reader is still closed afterwards.
            try 
            {
            	if (remoteQueue != null) 
            		remoteQueue.close();
            }
            catch (MQException mqex) {
            	TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "Error: "+mqex.getMessage());
				TraceLogger.trace("MQSIMServer", "ReplyMQSDBData:run", "getCause()="+mqex.getCause());
				MessageDialog md = new MessageDialog(
    						   (Component) owner.parentWindow
    						 , (Object) (owner.messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
    								 + owner.messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
    								 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*") + "\n"
    								 + owner.messageBundle.getString("dialog.qname") + ": " + queueName + "\n"
    								 + owner.messageBundle.getString("dialog.qmgrname") + ": " + queueManagerName)
    						 , owner.messageBundle.getString("popup.error"), 0, null);
				md.showFor(5);
            }
            if (reader != null)
				reader.close();
        }
	}
}
