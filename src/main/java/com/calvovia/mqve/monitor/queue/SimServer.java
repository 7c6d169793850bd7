/*
 * Simulates a responding server: run connects, opens the configured queue for shared input and
 * loops getting requests until running is cleared by setStop or an error. For each request
 * sendReply decides whether and how to answer, then starts a separate replier thread that uses
 * this object's package-visible fields, queue manager and running flag. Get and put counts go to
 * the parent window, which has to be a SimServerFrame because both the server and the repliers
 * cast it to that type. When the loop ends the queue is closed, the queue manager disconnected
 * and, if notifyOnFinish is set, the frame notified.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.core.model.AppContext;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.mqve.frame.client.SimServerFrame;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.util.ResourceBundle;

import javax.swing.JFrame;

public class SimServer extends MQHandler {
    @SuppressWarnings("unused")
	private final String serviceName = "MQSIMServer";
    @SuppressWarnings("unused")
	private final int dialogDelay    = 5;
    /**
     * Queue attributes from the caller; they supply the input queue name and the put context that
     * MqsdbReplier reads.
     */
    QueueAttributes settings;
	/**
	 * Reply body template for SimpleReplier; the file-only constructor leaves it null.
	 */
	byte[]  data      = null;
	private boolean warnOnNoReply;
	private boolean notifyOnFinish    = false;
    /**
     * Passed in by the caller and read by SimpleReplier, which hands count + 1 to token
     * replacement.
     */
    int             count             = 0;
    /**
     * Incremented for each simple reply, so every SimpleReplier gets its own sequence number
     * starting at 0.
     */
    private int     replyCounter      = 0;
	/**
	 * Volatile because setStop and the get loop run on different threads, and replier threads read
	 * it before each put.
	 */
	volatile boolean 		running           = true;
	String 			fileName          = null;
	/**
	 * Written by each MqsdbReplier when it counts its archive.
	 */
	int 			recordCount       = 0;
	/**
	 * Chooses the reply source: 'V' and 'S' pick file-based repliers and 'P' a SimpleReplier. It
	 * is set from the file name only in the second constructor, so the first constructor always
	 * yields 'P'.
	 */
	private char    fileType          = 'P';

	public SimServer(AppContext appContext, QueueAttributes instanceSettings, byte[] inputData, String filename,
                     boolean warnFlag, boolean notifyFlag, int inputCount, ResourceBundle bundle, JFrame parent)
    {
    	super(appContext, bundle);
        settings  = instanceSettings;
        parentWindow      = parent;
        data              = inputData;
        fileName          = filename;
        warnOnNoReply     = warnFlag;
        notifyOnFinish    = notifyFlag;
        count             = inputCount;
    	TraceLogger.trace("MQSIMServer", "<init>", "");
    }

    /**
     * Derives fileType from the file extension regardless of case: "Replies.MQSDB" gives 'S',
     * "x.veq" gives 'V', and any other name gives 'P'. fileName must be non-null here.
     */
    public SimServer(AppContext appContext, QueueAttributes instanceSettings, String filename,
                     boolean warnFlag, boolean notifyFlag, int inputCount,ResourceBundle bundle, JFrame parent)
    {
    	super(appContext, bundle);
        settings          = instanceSettings;
        parentWindow      = parent;
        warnOnNoReply     = warnFlag;
        fileName          = filename;
        notifyOnFinish    = notifyFlag;
        count		      = inputCount;
    	TraceLogger.trace("MQSIMServer", "<init>", "");
    	String compare = fileName.toLowerCase();
    	if (compare.endsWith(".veq"))
    		fileType = 'V';
    	else if (compare.endsWith(".mqsdb"))
    		fileType = 'S';
    	else
    		fileType = 'P';
    }
    
    @Override
    public void run() {
    	TraceLogger.trace("MQSIMServer", "run", "");
		MQQueue		remoteQueue		= null;
		// Shared input lets other readers get from the same queue; inquire access is requested
		// along with it.
		int			dynOpenOptions = CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_INQUIRE | CMQC.MQOO_INPUT_SHARED;
		String		queueName		= null;
		
	    try
	    {
	    	if (connect() == true) {
	            remoteQueue = queueManager.accessQueue( settings.getQueueName(), dynOpenOptions,
	                                                    null,        // default q manager
	                                                    null,        // no dynamic q name
	                                                    null );      // no alternate user id   

	            MQGetMessageOptions getmqmo = new MQGetMessageOptions();
	            getmqmo.options = CMQC.MQGMO_WAIT |
	                              CMQC.MQGMO_ACCEPT_TRUNCATED_MSG |
	                              CMQC.MQGMO_FAIL_IF_QUIESCING;
	            // The 500 ms wait bounds how long a setStop takes to be noticed, since each empty
	            // wait ends with MQRC_NO_MSG_AVAILABLE and the loop re-checks running.
	            getmqmo.waitInterval = 500; // .5 second

	            while (running) {
	            	MQMessage lMsg = new MQMessage();
	            	try {
	            		// A buffer length of 1 with MQGMO_ACCEPT_TRUNCATED_MSG removes the whole
	            		// message but keeps only its descriptor and first byte. Any request longer
	            		// than 1 byte therefore arrives through the truncation warning below
	            		// rather than here, which is enough because only the reply-to fields,
	            		// message id and type are used.
	            		remoteQueue.get(lMsg, getmqmo, 1); 
	            		// The request's message id is passed on as the correlation id the reply
	            		// will carry.
	            		sendReply(lMsg.replyToQueueManagerName, lMsg.replyToQueueName, lMsg.messageId, lMsg.messageType);
	            	} catch (MQException mqex) {
	                    if (mqex.completionCode == CMQC.MQCC_WARNING && mqex.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)
	                    {
	                    	// we accept truncated messages
	                    	sendReply(lMsg.replyToQueueManagerName, lMsg.replyToQueueName, lMsg.messageId, lMsg.messageType);
	                    	continue;
	                    } else {
	                    	// An empty wait is not an error, so the loop simply polls again.
	                    	if (mqex.completionCode == CMQC.MQCC_FAILED && mqex.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE) {
	                    		continue;
	                    	} else {
		                    	// Any other MQ error ends the loop after its codes are reported.
		                    	running = false;
		                    	TraceLogger.trace("MQSIMServer", "run", "Error: "+mqex.getMessage());
    							TraceLogger.trace("MQSIMServer", "run", "getCause()="+mqex.getCause());
		    					MessageDialog md = new MessageDialog(
		    	   						   parentWindow
		    	   						 , messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
		    							 + messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
		    							 + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")
		    							 , messageBundle.getString("popup.error"), 0, null);
		    					md.showFor(dialogDelay);	                    		
	                    	}
	                    }
	                }
	            	catch (Exception ex)
	                {
	                	// A non-MQ failure, such as one raised inside sendReply, also stops the
	                	// server.
	                	running = false;
	                	TraceLogger.trace("MQSIMServer", "run", "Error: "+ex.getMessage());
						TraceLogger.trace("MQSIMServer", "run", "getCause()="+ex.getCause());
						MessageDialog md = new MessageDialog(
	   						   parentWindow
	   						 , ex.getLocalizedMessage()
							 , messageBundle.getString("popup.error"), 0, null);
						md.showFor(dialogDelay);	 
	                }
	            }
	    	} else {
	    		// without a connection there is nothing to notify about
	    		return;
	    	} // end if
	    }
	    catch (MQException mqex)
	    {
	    	// Reached when opening the input queue fails; running is cleared so replier threads
	    	// stop as well.
	    	running = false;
	    	TraceLogger.trace("MQSIMServer", "run", "Error: "+mqex.getMessage());
			TraceLogger.trace("MQSIMServer", "run", "getCause()="+mqex.getCause());
			MessageDialog md = new MessageDialog(
					   parentWindow
					   , messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
					   + messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
					   + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")
					   , messageBundle.getString("popup.error"), 0, null);
		}
		finally
        {
            try 
            {
            	if (remoteQueue != null) 
            		remoteQueue.close();
            }
            catch (MQException mqex) {
            	TraceLogger.trace("MQSIMServer", "run", "Error: "+mqex.getMessage());
    			TraceLogger.trace("MQSIMServer", "run", "getCause()="+mqex.getCause());
    			MessageDialog md = new MessageDialog(
    					   parentWindow
    					   , messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
    					   + messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
    					   + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")
    					   , messageBundle.getString("popup.error"), 0, null);
            }
            // Disconnect is attempted even if closing the queue failed, because the two steps have
            // separate catches.
            try
            {
            	if (queueManager != null)
            		queueManager.disconnect();
            }
            catch (MQException mqex)
            {
            	TraceLogger.trace("MQSIMServer", "run", "Error: "+mqex.getMessage());
    			TraceLogger.trace("MQSIMServer", "run", "getCause()="+mqex.getCause());
    			MessageDialog md = new MessageDialog(
     					   parentWindow
     					   , messageBundle.getString("pane.compcode")+" = "+mqex.completionCode + "\n"
     					   + messageBundle.getString("pane.reasoncode")+" = "+mqex.reasonCode + "\n"
     					   + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")
     					   , messageBundle.getString("popup.error"), 0, null);
            }
        }		

		// Also reached after a failed open, but not when connect returned false, since that path
		// returns from inside the try.
		if (notifyOnFinish)
			((SimServerFrame) parentWindow).onMessageWorkDone();
	}
	
	/**
	 * Increments the get count for every request, whether answered or not. A blank or missing
	 * reply-to queue name gives an error dialog and no reply, and a datagram with warnOnNoReply
	 * false gives a warning dialog and no reply. Otherwise a new thread sends the reply, so
	 * replies run concurrently with further gets.
	 */
	private void sendReply(String rqmgr, String rq, byte[] correlId, int msgType) {
		TraceLogger.trace("MQSIMServer", "doWork", "");
		((SimServerFrame)parentWindow).incrementGetCount();
		
		if (rq == null || "".equals(rq.trim()))
		{
			MessageDialog md = new MessageDialog(
					  parentWindow
					, messageBundle.getString("popup.blankreplytoqname")
					, messageBundle.getString("popup.error"), 2, null);
			md.showFor(dialogDelay);
		} else {
			if (msgType == CMQC.MQMT_DATAGRAM && warnOnNoReply == false)
			{
				MessageDialog md = new MessageDialog(
						  parentWindow
						, messageBundle.getString("popup.noresponsesent_p1") + "\n"
						+ messageBundle.getString("popup.noresponsesent_p2") 
						, messageBundle.getString("popup.warning"), 2, null);
				md.showFor(dialogDelay);
			} else {         		
				// Type 'P', or no file name at all, falls back to the simple template reply.
				if (fileName != null && fileType != 'P') {
					if (fileType == 'V')
						new ReplyVEQData(this, rqmgr, rq, correlId).start();
					else if (fileType == 'S')
						new MqsdbReplier(this, rqmgr, rq, correlId).start();
				} else {
					new SimpleReplier(this, rqmgr, rq, correlId, replyCounter++).start();
				}
			}
		}
	}
	
	public void setStop() {
		TraceLogger.trace("MQSIMServer", "setStop", "");
		running = false;
	} 
}
