/*
 * Sends a stream of request messages to a target queue and counts the replies on a second,
 * concurrent reader. run() connects, opens the target queue for output, and builds a
 * ReplyGetThread that opens its own reply queue. Only when that reader reports a queue name is it
 * started and one of three put routines chosen: raw bytes with token substitution, a .veq message
 * file or an .mqsdb archive, each repeated messageCount times. The volatile keepWorking flag is
 * shared between the put loops, their error handlers and setStop, which may be called from another
 * thread. When putting ends, the finally block stops the reader, closes the target queue and
 * disconnects, in that order.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.frame.client.SimClientFrame;
import com.calvovia.mqve.tokens.TokenReplacer;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class SimPutThread extends MQHandler
{
    private final String logSource          = "MQSIMClient";
    /**
     * Seconds before the error dialogs raised inside the two file-based put loops close
     * themselves; the other dialogs in this class get no timeout.
     */
    private final int    popupSeconds       = 15;
    private QueueAttributes targetQueueSpec    = null;
    private QueueAttributes replyQueueSpec     = null;
    private byte[]       messageData        = null;
    /**
     * Pause after each successful put, in milliseconds; zero skips the sleep entirely.
     */
    private long         delayMillis;
    /**
     * In putSimpleData this is the number of messages to put; in the file routines it is the
     * number of full passes over the file. A value of -1 is widened to Integer.MAX_VALUE in run().
     */
    private long         messageCount;
    private boolean      waitForReply            = true;
    private boolean      closeProgressWhenDone   = false;
    /**
     * Passed to TokenReplacer as startSequence + 1, so a value of 0 gives the token sequence a
     * first value of 1.
     */
    private int          startSequence           = 0;
    /**
     * Checked before each put. It is cleared by setStop or by any put failure, which ends the
     * current loop after the message in hand.
     */
    private volatile boolean keepWorking    = true;
    private String       filePath           = null;
    /**
     * Number of messages found in the file or archive; set to -1 when the file cannot be opened.
     */
    private int          messageTotal       = 0;
    /**
     * Taken from the ReplyGetThread and written into every message's reply-to field, so replies
     * land on the queue that thread is reading.
     */
    private String       replyQueueName     = null;
    /**
     * 'P' sends messageData, 'V' reads a .veq file and 'S' reads an .mqsdb archive. Only the
     * second constructor changes it, so the first always takes the 'P' path.
     */
    private char         fileType           = 'P';

    /**
     * Variant for an in-memory message body. Since fileType stays 'P', run() always uses
     * putSimpleData, and filePath is only handed to the token replacer.
     */
    public SimPutThread(AppContext ctx,
                        QueueAttributes targetQSpec,
                        QueueAttributes replyQSpec,
                        boolean         wfr,
                        byte[]          msgData,
                        String          filePath,
                        long            delayMillis,   
                        long            msgCount,
                        boolean         closeProgressWhenDone,
                        int             startSequence,
                        ResourceBundle  bundle,
                        JFrame          aFrame)
    {
        super(ctx, bundle);
        this.targetQueueSpec = targetQSpec;
        this.replyQueueSpec  = replyQSpec;
        this.waitForReply    = wfr;
        this.parentWindow    = aFrame;
        this.messageData     = msgData;
        this.filePath        = filePath;
        this.delayMillis     = delayMillis;
        this.messageCount    = msgCount;
        this.closeProgressWhenDone = closeProgressWhenDone;
        this.startSequence   = startSequence;
        
        TraceLogger.log(logSource, "<init>", "");       
    }
	
    /**
     * Variant for file input with no message body. The put routine is chosen from the file
     * extension below, so filePath must not be null here.
     */
    public SimPutThread(AppContext ctx,
                        QueueAttributes targetQSpec,
                        QueueAttributes replyQSpec,
                        boolean         wfr,
                        String          filePath,
                        long            delayMillis,   
                        long            msgCount,
                        boolean         closeProgressWhenDone,
                        int             startSequence,
                        ResourceBundle  bundle,
                        JFrame          aFrame)
    {
        super(ctx, bundle);
        this.targetQueueSpec = targetQSpec;
        this.replyQueueSpec  = replyQSpec;
        this.waitForReply    = wfr;
        this.parentWindow    = aFrame;
        this.filePath        = filePath;
        this.delayMillis     = delayMillis;
        this.messageCount	 = msgCount;
        this.closeProgressWhenDone = closeProgressWhenDone;
        this.startSequence   = startSequence;
        
        TraceLogger.log(logSource, "<init>", "");
        
		// Lower-casing makes the extension test case-insensitive, e.g. "Orders.VEQ" gives 'V' and
		// "dump.MQSDB" gives 'S'; any other name falls back to 'P'.
		String pathName = filePath.toLowerCase();
		if (pathName.endsWith(".veq")) {
			fileType = 'V';
		}
		else if (pathName.endsWith(".mqsdb")) {
			fileType = 'S';
		}
		else {
			fileType = 'P';
		}
    }

	@Override
	public void run()
	{
        TraceLogger.log(logSource, "run", "");
        // Set up the options on the queue we wish to open for Output.
        int        options;
        ReplyGetThread rgt = null;
        MQQueue queue = null;
        
        // MQOO_SET_ALL_CONTEXT is added only when the target spec asks for full context, because
        // the file routines then put with MQPMO_SET_ALL_CONTEXT, which MQ accepts only on a queue
        // opened this way.
        options = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;
		if (targetQueueSpec.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
            options += MQConstants.MQOO_SET_ALL_CONTEXT;
		}
        
		try
		{
            // With -1 every loop compares against 2147483647, so putting continues until setStop
            // or an error clears keepWorking.
            if (messageCount == -1) {
                messageCount = Integer.MAX_VALUE;
            }
            if (connect()) {
                // Now specify the queue that we wish to open,
                // and the open options...
                queue = queueManager.accessQueue(targetQueueSpec.getQueueName(), options, null, null, null);
                    
                // Create a separate thread to get the replies...
                rgt = new ReplyGetThread(connectionSettings, replyQueueSpec, waitForReply, messageBundle, (JFrame)parentWindow);
                replyQueueName = rgt.getReplyQueueName();
                // A null name means the reader failed to open its queue and has already
                // disconnected and shown the error, so no messages are put and the reader is never
                // started.
                if (replyQueueName != null) {
                    rgt.start();
                    
                    // A null path or a 'P' type sends messageData. A 'V' or 'S' type reads the
                    // file instead, and each routine reports its own errors.
                    if (filePath == null || fileType == 'P') {
                        putSimpleData(queue);
                    }
                    else {
                        if (fileType == 'V') {
                            putVeqFile(queue);
                        }
                        else if (fileType == 'S') {
                            putMqsdbFile(queue);
                        }
                    }
                } // end if (replyQueueName != null)
            } // end if (connect())
		} // end try
		catch(MQException ex)
        {
            // Only errors from connecting or opening the target queue arrive here. The dialog
            // shows the completion code, the reason code and the matching MQRC constant name.
            keepWorking = false;
            TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
            TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
            MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
        } // end catch
		finally
		{
	        // The reader's setStop sleeps 15 seconds before clearing its flag, so this thread
	        // blocks that long while late replies are still counted. This happens even when the
	        // reader was never started.
	        if (rgt != null) {
                rgt.setStop();
	        }
			try
			{
                // The queue stays null when the connection or open failed, so there is nothing to
                // close.
                if (queue != null) {
    			    queue.close();
                }
			} // end try
			catch(MQException ex)
			{
                TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
                TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
                MessageDialog md = new MessageDialog(parentWindow,
                                  messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                                  messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                                  MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0, null);
			} // end catch
			try
			{
                // Disconnects only this thread's connection; the reply reader closes its queue and
                // disconnects on its own thread when its loop ends.
                if (queueManager != null) {
                    queueManager.disconnect();
                }
			} // end try
			catch(MQException ex)
			{
                TraceLogger.log(logSource, "run", "Error: " + ex.getMessage());
                TraceLogger.log(logSource, "run", "getCause()=" + ex.getCause());
                MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
			} // end catch
		} // end finally
	}

	/**
	 * Substitutes the general tokens once with startSequence + 1, then gives each copy its own
	 * date/time tokens, numbered from 1. Each copy goes out as a string-format request with a
	 * reply-to queue, and the put count is bumped. For example, messageCount 3 gives three puts
	 * numbered 1, 2 and 3. The method returns true whatever the outcome.
	 */
	private boolean putSimpleData(MQQueue queue)
	{
	    TraceLogger.log(logSource, "putSimpleData", "");
	    int openOptions = MQConstants.MQPMO_FAIL_IF_QUIESCING;
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = openOptions;
        // Settings for the MQVE class, passed to both token replacement calls.
        WindowSettings ws = new WindowSettings(MQVE.class);
        byte[] newData = TokenReplacer.replaceTokens(messageData, ws, startSequence + 1, connectionSettings.queueManagerName, targetQueueSpec.getQueueName(), filePath);
        try
        {
            int numOfMsgs = 0;
            while (keepWorking && numOfMsgs < messageCount)
            {
                // Create a new message object, write the data into it,
                // then put the object onto the queue.
                    MQMessage putMessage = new MQMessage(); // must be inside loop
                    
                    // Set the type of message to be sent to the Queue
                    putMessage.messageType = MQConstants.MQMT_REQUEST;
                    putMessage.format = MQConstants.MQFMT_STRING;
                    
                    // With no message or correlation id set, the queue manager assigns a fresh
                    // message id on each put, so no two copies share one.
                    putMessage.messageId = MQConstants.MQMI_NONE;
                    putMessage.correlationId = MQConstants.MQCI_NONE;

                    putMessage.replyToQueueManagerName = connectionSettings.queueManagerName;
                    putMessage.replyToQueueName = replyQueueName;                   

                    // numOfMsgs is still 0-based at this point, so adding 1 makes the first
                    // message's number 1.
                    putMessage.write(TokenReplacer.replaceDateTimeTokens(newData, ws, numOfMsgs+1)); // have to cycle one high
                    
                    // Put the message using the options specified in the
                    // MQPutMessageOptions object (see above).
                    queue.put(putMessage,pmo);
                    
                    // Update the put count
                    ((SimClientFrame)parentWindow).incrementPutCount();
                    
                    numOfMsgs++;

                    // pause between messages
                    if (delayMillis != 0) {
                        // An interrupt here jumps to the InterruptedException handler below and
                        // ends the loop, leaving keepWorking set.
                        Thread.sleep(delayMillis);
                    }
            } // end while
        } // end try
        catch(MQException ex)
        {
            // Clearing the flag is what ends the while loop; the dialog reports the codes of the
            // failed put.
            keepWorking = false;
            TraceLogger.log(logSource, "putSimpleData", "Error: " + ex.getMessage());
            TraceLogger.log(logSource, "putSimpleData", "getCause()=" + ex.getCause());
            MessageDialog md = new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
                              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
                              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0, null);
         } // end catch
        catch(IOException ex)
        {
           keepWorking = false;
           TraceLogger.log(logSource, "putSimpleData", "IOException: Error: " + ex);
           MessageDialog md = new MessageDialog(parentWindow, "IOException: Error: " + ex,
                          messageBundle.getString("popup.error"),
                          0, null);
        }
        catch(InterruptedException e)
        {
            // Thread was interrupted.
        }
        // The frame is told the work is done only when the caller asked for it, and not when a put
        // failed, since those failures do not return early.
        if (this.closeProgressWhenDone) {
            ((SimClientFrame)parentWindow).onWorkDone();
        }
        return true;
	} // end putSimpleData

	/**
	 * Puts every message of a .veq file, in index order, once per pass, for messageCount passes.
	 * For example, a 5-message file with messageCount 2 gives 10 puts. It returns false only when
	 * the file cannot be opened, and in that case onWorkDone is not called.
	 */
	private boolean putVeqFile(MQQueue queue)
	{
	    TraceLogger.log(logSource, "putVEQFile", "");
	    
		int openOptions = MQConstants.MQPMO_FAIL_IF_QUIESCING;
	    MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = openOptions;

    	MessageFileReader mfReader = null;
        
	    // The target spec's context choice is copied into the put options; any other value leaves
	    // the plain fail-if-quiescing put.
	    if (targetQueueSpec.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
    		pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
		}
		else if (targetQueueSpec.getContextOption() == MQConstants.MQPMO_NO_CONTEXT) {
			pmo.options += MQConstants.MQPMO_NO_CONTEXT; 		
		}

		mfReader = new MessageFileReader(messageBundle);
		
		try {
			// open returns the number of messages in the file, and that number bounds the inner
			// loop on every pass.
			messageTotal = mfReader.open(filePath);
		}
		catch(IOException e) {
			TraceLogger.log(logSource, "putVEQFile", "IOException: " + e.getMessage());
	        MessageDialog md = new MessageDialog(parentWindow,
	        		"IOException: " + e.getLocalizedMessage(),
	                messageBundle.getString("popup.error"),
	                0, null);
	        messageTotal = -1;
			return false;
		}
	
        int numOfBlks = 0;
        while (keepWorking && numOfBlks < messageCount)
        {
			// With an empty file this loop does nothing, and the outer loop still counts its
			// passes.
			for (int i=0; i < messageTotal; i++) {
				// A put failure clears keepWorking, so this check ends the pass before the next
				// index.
				if (!keepWorking) {
					break;
				}
				try {
		            MQMessage out = mfReader.getMessage(i);
		            // The reply-to fields are overwritten so that replies reach this run's reply
		            // queue, whatever the file recorded.
		            out.messageId = MQConstants.MQMI_NONE; // otherwise 2 msg's on Q have same id
		            out.replyToQueueManagerName = connectionSettings.queueManagerName;
		            out.replyToQueueName = replyQueueName;
		            queue.put(out, pmo);
                    // Update the put count
                    ((SimClientFrame)parentWindow).incrementPutCount();
	
                    // pause between messages
                    if (delayMillis != 0 && numOfBlks < messageCount) {
                        // An interrupt only cuts this one pause short; putting continues with the
                        // next message.
                        try {
                            Thread.sleep(delayMillis);
                        } catch (InterruptedException e) {
                            // Thread was interrupted.
                        }
                    }
				} // end try
				catch(MQException ex) {
				    keepWorking = false;
		            TraceLogger.log(logSource, "putVEQFile", "Error: " + ex.getMessage());
		            TraceLogger.log(logSource, "putVEQFile", "getCause()=" + ex.getCause());
		            MessageDialog md = new MessageDialog(parentWindow,
						              messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
						              messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
						              MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
						              messageBundle.getString("popup.error"),
						              0, null);
		            md.setTimeout(this.popupSeconds);
				} // end catch				
				catch(IOException e) {
				    keepWorking = false;
		            TraceLogger.log(logSource, "putVEQFile", "1. IOException: " + e.getMessage());
			        MessageDialog md = new MessageDialog(parentWindow,
			        		"1. IOException: " + e.getLocalizedMessage(),
			                messageBundle.getString("popup.error"),
			                0, null);
			        md.setTimeout(this.popupSeconds);
				} // end catch
			} // end for

			try {
	  			// Called once after each full pass, before the pass counter advances. A failure
	  			// here clears keepWorking, so the outer loop ends after this pass is counted.
	  			mfReader.nextBlock();
			}
			catch(IOException e) {
			    keepWorking = false;
                TraceLogger.log(logSource, "putVEQFile", "IOException: " + e.getMessage());
		        MessageDialog md = new MessageDialog(parentWindow,
		        		"2. IOException: " + e.getLocalizedMessage(),
		                messageBundle.getString("popup.error"),
		                0, null);
		        md.setTimeout(this.popupSeconds);
			}
			
			numOfBlks++;
        } // end while
        
        try {       
        	// Runs after every pass or an early stop, but not when open failed, because that case
        	// returned already.
        	mfReader.close();
        }
        catch(IOException e) {
            MessageDialog md = new MessageDialog(parentWindow, "IOException: Error: " + e,
                            messageBundle.getString("popup.error"),
                            0, null);
        } // end catch
        if (this.closeProgressWhenDone) {
            ((SimClientFrame)parentWindow).onWorkDone();
        }
        return true;
	} // end putVeqFile

	/**
	 * Works the same way as putVeqFile, but reads from an archive. The record count is read up
	 * front with a short open and close, then messages are fetched by index on every pass. Returns
	 * false when the archive cannot be read.
	 */
	private boolean putMqsdbFile(MQQueue queue)
	{	// NOTE: code path used for queue archive files (MQSDB).
	    TraceLogger.log(logSource, "putMQSDBFile", "");
	    ArchiveReader archReader = null;
	    int openOptions = MQConstants.MQPMO_FAIL_IF_QUIESCING;
	    MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = openOptions;
        if (targetQueueSpec.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
    		pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
		}
		else if (targetQueueSpec.getContextOption() == MQConstants.MQPMO_NO_CONTEXT) {
			pmo.options += MQConstants.MQPMO_NO_CONTEXT; 		
		}

		try {
			archReader = new ArchiveReader(filePath, this.messageBundle, this.parentWindow);
			archReader.open();
			messageTotal = archReader.getRecordCount();
			archReader.close();
		} 
		catch(Exception e) {
			// Any exception while counting records ends the method before anything is put; the
			// error is logged and shown in a dialog.
			messageTotal = -1;
	        TraceLogger.log(logSource, "putMQSDBFile", "Exception: Error: " + e);
	        MessageDialog md = new MessageDialog(this.parentWindow, "Exception: Error: " + e,
	                       messageBundle.getString("popup.error"),
	                       0, null);
			return false;
		}

		int numOfBlks = 0;
		while (keepWorking && numOfBlks < messageCount) {
			// keepWorking is tested in the loop condition, so a put failure stops the pass before
			// the next record.
			for (int i=0; keepWorking && i < messageTotal; i++) {
				try {		            
					MQMessage out = archReader.getMessage(i);
		            out.messageId = MQConstants.MQMI_NONE; // otherwise 2 msg's on Q have same id
		            out.replyToQueueManagerName = connectionSettings.queueManagerName;
		            out.replyToQueueName = replyQueueName;
		            queue.put(out, pmo);

                    // Update the put count
                    ((SimClientFrame)parentWindow).incrementPutCount();
	
                    // pause between messages
                    if (delayMillis != 0 && numOfBlks < messageCount) {
                        try {
                            Thread.sleep(delayMillis);
                        } catch (InterruptedException e) {
                            // Thread was interrupted.
                        }
                    }
				} // end try				
				catch(MQException ex) {
				    keepWorking = false;
		            TraceLogger.log(logSource, "putMQSDBFile", "Error: " + ex.getMessage());
		            TraceLogger.log(logSource, "putMQSDBFile", "getCause()=" + ex.getCause());
			        MessageDialog md = new MessageDialog(this.parentWindow,
		                           messageBundle.getString("pane.compcode")+" = " + ex.completionCode + "\n"+
		                           messageBundle.getString("pane.reasoncode")+" = " + ex.reasonCode + "\n" +
		                           MQConstants.lookup(ex.reasonCode, "MQRC_.*"),
		                           messageBundle.getString("popup.error"),
		                           0, null);
				    md.setTimeout(this.popupSeconds);
				} // end catch
			} // end for
			// The pass is counted even when it ended early, and the while condition then sees the
			// cleared flag.
			numOfBlks++;
		} // end while
		if (archReader != null) { 
			archReader.release();
		}
        if (this.closeProgressWhenDone) {
            ((SimClientFrame)parentWindow).onWorkDone();
        }
        return true;
	} // end putMqsdbFile

	/**
	 * Only clears the flag, so the loops finish the message and delay in hand first. run() then
	 * still waits the reader's 15 seconds before disconnecting.
	 */
	public void setStop()
	{
        TraceLogger.log(logSource, "setStop", "");
		this.keepWorking = false;
	}
}
