package com.calvovia.mqve.monitor.queue;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.frame.client.SimClientFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Reads and counts replies from the reply queue until told to stop. It connects and opens the
 * queue in its constructor, so the queue name is known before run() starts.
 */
public class ReplyGetThread extends MQHandler
{
	private final String logSource       = "MQSIMClient_GetReplyMsg";
	private volatile boolean keepReading = true;
	private String       replyQueueName  = null;
    private MQQueue      replyQueue      = null;

	public ReplyGetThread(AppContext ctx, QueueAttributes replyQSpec, boolean waitForReply, ResourceBundle bundle, JFrame aFrame)
	{
        super(ctx, bundle);
		this.parentWindow = aFrame;
        TraceLogger.log(logSource, "<init>", "");

    	// With no reply queue given, the model queue yields a dynamic queue that the queue manager
    	// names from this prefix. On platform type 'M' the prefix is "CSQ.*".
    	String replyQName = "SYSTEM.DEFAULT.MODEL.QUEUE";
    	String prefix = "AMQ.*";
    	if (ctx.platformType == 'M') {  // switch prefix from DEFALT to MVS default
    		prefix = "CSQ.*";
    	}

		int options = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_INPUT_SHARED + MQConstants.MQOO_FAIL_IF_QUIESCING;

        try {
        	if (connect()) {
            	if (replyQSpec == null) {
            		replyQueue  	= queueManager.accessQueue(replyQName, options, null, prefix, null);
            	} else {
            		replyQueue 		= queueManager.accessQueue(replyQSpec.getQueueName(), options, null, null, null);
            	}
                // For a model queue this is the generated dynamic name, which the putter sets as
                // reply-to on every message.
                replyQueueName = replyQueue.getName();
        	}	
        }
        catch(MQException ex)
        {
            // replyQueueName stays null, which tells SimPutThread not to put anything. run() is
            // then never started, so the connection is dropped here.
            keepReading = false;
            try {
                if (queueManager != null) queueManager.disconnect();
            }
            catch(MQException e) {
                TraceLogger.log(logSource, "<init>", "Error: " + e.getMessage());
            }
            TraceLogger.log(logSource, "<init>", "Error: " + ex.getMessage());
            TraceLogger.log(logSource, "<init>", "getCause()=" + ex.getCause());
            MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
        } // end catch
	} // end constructor
	
	/**
	 * Returns null if connect failed or the queue could not be opened.
	 */
	public String getReplyQueueName()
	{
	    return replyQueueName;
	}

	@Override
	public void run()
	{
        TraceLogger.log(logSource, "run", "");

        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // Configure the MQGMO on the MQGET method.
        // The values being set here indicate we want to:
        // 1) Wait for messages to arrive, blocking the thread if none are present
        // 2) Accept truncated messages
        // 3) Fail if the queue manager is quiescing
        // 4) Wait for a maximum of 1.5 secs for a message to arrive
        gmo.options = MQConstants.MQGMO_WAIT + MQConstants.MQGMO_ACCEPT_TRUNCATED_MSG + MQConstants.MQGMO_FAIL_IF_QUIESCING;
        // When no reply arrives, the get returns after 1.5 s, so a stop request is seen within
        // about that time.
        gmo.waitInterval = 1500; // this value is in milliseconds

        MQMessage getMessage = null;

       while (keepReading)
        {
        	// Create a new MQMessage object to contain the message retrieved
            // from the Queue. The default constructor of MQMessage can be used.
	        getMessage = new MQMessage();
	        try
            {
                // Retrieve a message from the queue
	        	replyQueue.get(getMessage, gmo, 1);

                // Write this message to indicate we managed to get the message
                ((SimClientFrame)parentWindow).incrementGetCount();

            } // end try
            catch(MQException ex)
            {
            	// A truncated but accepted reply still counts as one get.
            	if (ex.completionCode == MQConstants.MQCC_WARNING && ex.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED) { // message too big
		            ((SimClientFrame)parentWindow).incrementGetCount();
            	}
            	else if (ex.completionCode == MQConstants.MQCC_FAILED && ex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE) {
            		 // do nothing...
            	}
            	else {
		            // Any other MQ failure stops reading, and its popup closes after 5 seconds.
		            keepReading = false;
		            TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
		            TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
		            MessageDialog md = new MessageDialog(parentWindow,
						              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
						              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
						              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
						              messageBundle.getString("popup.error"),
						              0, null);
		            md.setTimeout(5);
            	}
            } // end catch
            catch(Exception ex)
            {
                keepReading = false;
                TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
                TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
		            MessageDialog md = new MessageDialog(parentWindow,
		            				  ex.getLocalizedMessage(),
		                              messageBundle.getString("popup.error"),
		                              0, null);
                md.setTimeout(5);
            } // end catch
        } // end while

        // Close and disconnect run only after the loop ends, so they happen on this thread and not
        // on the caller of setStop.
        try {
        	replyQueue.close();
        } // end try
        catch(MQException ex) {
            TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
            TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
            MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
        } // end catch
        try {
            queueManager.disconnect(); 
        } // end try
        catch(MQException ex) {
            TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
            TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
            MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
        } // end catch
	}

	/**
	 * Runs on the caller's thread and blocks it for 15 seconds before clearing keepReading. It
	 * does not wait for run() to finish: the reader exits on its next loop check, up to 1.5 s
	 * later.
	 */
	public void setStop() { // before exiting, wait 15 seconds...
        TraceLogger.log(logSource, "setStop", "");
        // wait another 15 seconds to capture all messages on reply queue...
        try {
            Thread.sleep(15000);
        } catch (InterruptedException e) {
            // Thread was interrupted.
        }
        // Set even if the sleep was interrupted.
        keepReading = false;
	}
}
