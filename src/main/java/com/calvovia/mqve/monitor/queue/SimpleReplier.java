/*
 * Sends one reply to a request on its own thread, built from SimServer's data template. run opens
 * the reply-to queue, runs the template through two token replacement passes, builds a
 * string-format reply carrying the request's message id as its correlation id, and puts it unless
 * the server has been stopped. Errors while opening, writing or putting are shown in dialogs. The
 * queue is closed in finally whatever happened.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.frame.client.SimServerFrame;
import com.calvovia.mqve.tokens.TokenReplacer;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.Component;
import java.io.IOException;

class SimpleReplier extends Thread {
	private String queueManagerName;
	private String queueName;
    private byte[] correlationId;
    /**
     * Position of this reply among the server's simple replies, taken from SimServer.replyCounter;
     * it is passed as sequenceNumber + 1 to date/time token replacement, so the first reply uses
     * 1.
     */
    private int sequenceNumber = 0;
    final SimServer owner;
    
    public SimpleReplier(SimServer out, String qrmgr, String rq, byte[] correlId, int seqno)
    {
    	owner = out;
    	this.queueManagerName = qrmgr;
    	this.queueName = rq;
    	this.correlationId = correlId;
    	sequenceNumber = seqno;
    	TraceLogger.trace("MQSIMServer", "ReplySimpleData:<init>", "");
    }
    
    public void run()
    {
    	TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "");
    	MQQueue 	remoteQueue	= null;
    	int openOptions = CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_OUTPUT;
		WindowSettings ws = new WindowSettings(MQVE.class);
	
	    try
	    {
	        remoteQueue = owner.queueManager.accessQueue(queueName,
	        									openOptions,
	        									queueManagerName,
	        									null,	
	        									null);
	        MQPutMessageOptions pmo = new MQPutMessageOptions();
	        pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
	        
        	// The first pass uses the server-wide count + 1 with the connection name, input queue
        	// name and file name; a count of 0 passes 1.
        	byte[] newData = TokenReplacer.replaceTokens(owner.data, ws, owner.count + 1, owner.connectionSettings.connectionName,
        			owner.settings.getQueueName(), owner.fileName);
        	            			
			MQMessage lMsg = new MQMessage();
			lMsg.messageType = MQConstants.MQMT_REPLY;
			lMsg.format = MQConstants.MQFMT_STRING;
			// MQMI_NONE leaves the message id for the queue manager to generate on put.
			lMsg.messageId = CMQC.MQMI_NONE;
			lMsg.correlationId = correlationId;
			// replace any string tokens
			newData = TokenReplacer.replaceDateTimeTokens(newData, ws, sequenceNumber + 1);
			lMsg.write(newData);
			
			// Checked last, after the message is built, so a stop request suppresses the put while
			// the finally block still closes the queue.
			if (owner.running == false)
				return;
			
			remoteQueue.put(lMsg, pmo); ((SimServerFrame)owner.parentWindow).incrementPutCount();
	    }
	    catch (MQException mqex)
	    {
	    	TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "Error: "+mqex.getMessage());
			TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "getCause()="+mqex.getCause());
	        new MessageDialog(
				 (Component) owner.parentWindow
				 ,(Object)  ( owner.messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
						 + owner.messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
						 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")+ "\n"
						 + owner.messageBundle.getString("dialog.qname")+": "+queueName+ "\n"
						 + owner.messageBundle.getString("dialog.qmgrname")+": "+queueManagerName)
				 , owner.messageBundle.getString("popup.error"), 0, null).showFor(5);
	    } 
	    catch (IOException ex)
    	{
	    	// The IOException comes from writing the replaced bytes into the message.
	    	TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "IOException: Error: "+ex);
			new MessageDialog(
   				 (Component) owner.parentWindow
   				 ,(Object) ("IOException: Error: " + ex)
   				 , owner.messageBundle.getString("popup.error"), 0, null).showFor(5);
    	}
		finally
        {
            try 
            {
            	if (remoteQueue != null) 
            		remoteQueue.close();
            }
            catch (MQException mqex)
            {
            	TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "Error: "+mqex.getMessage());
				TraceLogger.trace("MQSIMServer", "ReplySimpleData:run", "getCause()="+mqex.getCause());
            	new MessageDialog(
				   (Component) owner.parentWindow
    			 , (Object) (owner.messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
    					 + owner.messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
    					 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")+ "\n"
						 + owner.messageBundle.getString("dialog.qname")+": "+queueName+ "\n"
    					 + owner.messageBundle.getString("dialog.qmgrname")+": "+queueManagerName)
    			 , owner.messageBundle.getString("popup.error"), 0, null).showFor(5);
            }         
        }
	}
}
