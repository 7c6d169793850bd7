/*
 * Puts messages onto one queue, either by repeating a single payload or by replaying the records
 * of a ".veq" or ".mqsdb" file. A constructor stores the queue settings, put delay, limit and
 * notify choice, and the file constructor also picks the file type from the extension. run()
 * connects, opens the queue for output, hands it to one of three put loops, and in its finally
 * block closes the queue and disconnects, even on early return or error. Every loop checks the
 * shared volatile running flag, which setStop() or a put error clears, and reports each put to the
 * parent window, which is cast to PutServerFrame.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.frame.client.PutServerFrame;
import com.calvovia.mqve.tokens.TokenReplacer;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * The Message Put Server class.
 */
public class
     MQPutServer
extends MQHandler
{
    /**
     * Name passed to every TraceLogger.trace call in this class.
     */
    private final String    logName         = "MQPutServer";
    /**
     * Passed to setAutoClose on the MQ error dialogs of all three put loops and on the read and
     * rewind error dialogs of the VEQ loop; other dialogs get no auto-close.
     */
    private final int       popupDelay      = 15;
    
    private QueueAttributes queueConfig;
    /**
     * Message body for putSimpleData; only the first constructor sets it, so it stays null with
     * the data-file constructor.
     */
    private byte[]          payload = null;
    /**
     * Milliseconds given to Thread.sleep after each put; 0 skips the pause.
     */
    private long            putDelay;
    /**
     * In putSimpleData this is the number of messages; in the two file loops it is the number of
     * passes over the whole file. run() turns -1 into Integer.MAX_VALUE so the loops go on until
     * stopped.
     */
    private long            messageLimit;
    /**
     * When true, each put loop calls putFinished() on the frame once its loop ends, including
     * after a put error, but not when the file fails to open.
     */
    private boolean         notifyOnFinish = false;
    /**
     * Added to one and passed to TokenReplacer.replaceTokens in putSimpleData.
     */
    private int             offset         = 0;
    /**
     * Cleared by setStop() or by a put error; volatile so that a change made on another thread is
     * seen by the loops before their next put.
     */
    private volatile boolean running        = true;
    private String          filePath       = null;
    /**
     * Number of records in the opened file, which bounds the inner loop of each file loop; set to
     * -1 when the file cannot be opened.
     */
    private int             recordCount    = 0;
    /**
     * Stays 'P' with the first constructor, so run() sends that case to putSimpleData.
     */
    private char            fileType       = 'P'; // P=plain message, V=VEQ file, S=MQSDB
    
    /**
     *  Constructor.
     */
    public
         MQPutServer(AppContext appConfig,
    		 		 QueueAttributes  queueConfig,
                     byte[] payload,
                     String filePath,
                     long   putDelay,
                     long  messageLimit,
                     boolean notifyOnFinish,
                     int     offset,
                     ResourceBundle messageBundle,
                     JFrame parentWindow)
    {
        super(appConfig, messageBundle);
        
        this.queueConfig   = queueConfig;
        // parentWindow is an inherited field; it owns every error dialog and the put loops cast it
        // to PutServerFrame, so it must be one when they run.
        this.parentWindow  = parentWindow;
        this.payload       = payload;
        this.filePath      = filePath;
        this.putDelay      = putDelay;
        this.messageLimit  = messageLimit;
        this.notifyOnFinish = notifyOnFinish;
        this.offset        = offset;

        TraceLogger.trace(logName, "<init>", "{1}");
    }

    /**
     *  Constructor used when a data file is specified.
     */
    public
         MQPutServer(AppContext appConfig,
    		 		 QueueAttributes queueConfig,
                     String     filePath,
                     long       putDelay,
                     long       messageLimit,
                     boolean    notifyOnFinish,
                     int        offset,
                     ResourceBundle messageBundle,
                     JFrame     parentWindow)
    {
        super(appConfig, messageBundle);
        
        this.queueConfig   = queueConfig;
        this.filePath      = filePath;
        this.parentWindow  = parentWindow;
        this.putDelay      = putDelay;
        this.messageLimit  = messageLimit;
        this.notifyOnFinish = notifyOnFinish;
        this.offset        = offset;
        
        TraceLogger.trace(logName, "<init>", "{2}");
        
        // determine the file type being used
        String lowerName = filePath.toLowerCase();
        // Matching ignores case, so "Orders.VEQ" gives 'V' and "a.MQSDB" gives 'S'; any other name
        // gives 'P', which sends run() to putSimpleData. filePath must be non-null here because
        // toLowerCase is called on it.
        if (lowerName.endsWith(".veq"))
        {
        	fileType = 'V';
        }
        else if (lowerName.endsWith(".mqsdb"))
        {
        	fileType = 'S';
        }
        else
        {
        	fileType = 'P';
        }
    }

    /**
     *  Opens the queue and puts the messages according to the file type.
     */
    @Override
    public void 
    run()
    {        
        TraceLogger.trace(logName, "run", "");
        
        int    openOptions = 0;
        MQQueue queue = null;
        // Output plus fail-if-quiescing. Set-all-context is added when the queue's context mode
        // asks for it, because the file loops then put with MQPMO_SET_ALL_CONTEXT, which MQ only
        // accepts on a queue opened with that option.
        openOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;
        
        if (queueConfig.getContextMode() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {
            openOptions += MQConstants.MQOO_SET_ALL_CONTEXT;
        }
        
        try
        {
            // -1 means no limit, and Integer.MAX_VALUE stands in for it; any other negative value
            // gives no puts at all.
            if (messageLimit == -1)
            {
            	messageLimit = Integer.MAX_VALUE;
            }

            // On a failed connect the method returns here, but the finally block still runs and
            // disconnects if queueManager is non-null.
            if (connect() == false)
            {
            	return;
            }
            
            // Opened with the options built above; the finally block closes it.
            queue = queueManager.accessQueue(queueConfig.getQueueName(), openOptions, null, null, null);
            // A null filePath always selects the payload path, whatever fileType holds.
            if ((filePath == null) || (fileType == 'P'))
            {
                putSimpleData(queue);            	
            }
            else if (fileType == 'V')
            {
            	putVEQFile(queue);
            }
            else if (fileType == 'S')
            {
            	putMQSDBFile(queue);
            }
        }
        catch (MQException mqe)
        {
        	// Clears the flag before showing the dialog; the return still passes through finally,
        	// which closes the queue and disconnects.
        	running = false;
        	
            TraceLogger.trace(logName, "run", "Error: " + mqe.getMessage());
            TraceLogger.trace(logName, "run", "getCause()=" + mqe.getCause());

            new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                              + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                              + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
            return;
        }
        catch (Exception ex)
        {
            // Any other exception, including a runtime error inside a put loop, is only logged and
            // printed; running is left unchanged.
            TraceLogger.trace(logName, "run", "Error: " + ex.getMessage());
            TraceLogger.trace(logName, "run", "getCause()=" + ex.getCause());

            ex.printStackTrace();
        }
        finally
        {
            try
            {
                // queue is still null when connect fails or accessQueue throws, so there is
                // nothing to close.
                if (queue != null)
                {
                    queue.close();
                }
            }
            catch (MQException mqe)
            {
                TraceLogger.trace(logName, "run", "Error: " + mqe.getMessage());
                TraceLogger.trace(logName, "run", "getCause()=" + mqe.getCause());
                
                new MessageDialog(parentWindow,
                                  messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                                  + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                                  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);
            }

            try
            {
                // The disconnect comes after the close so that the queue handle is released while
                // the connection is still open.
                if (queueManager != null)
                {
                    queueManager.disconnect();
                }
            }
            catch (MQException mqe)
            {
                TraceLogger.trace(logName, "run", "Error: " + mqe.getMessage());
                TraceLogger.trace(logName, "run", "getCause()=" + mqe.getCause());
                
                new MessageDialog(parentWindow,
                                  messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                                  + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                                  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);
            }
        }

    }

    /**
     *  Method to put simple messages.
     */
    private boolean
    putSimpleData(MQQueue queue)
    {
        TraceLogger.trace(logName, "putSimpleData", "");
        
        // Only fail-if-quiescing is set; unlike the file loops, this path adds no context option
        // to the put.
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;
        
        WindowSettings ws = new WindowSettings(MQVE.class);
        
        // Static tokens are replaced once, before the loop, from offset + 1, the queue manager and
        // queue names and the file path; only date-time tokens are redone for each message.
        byte[] payloadWithTokensReplaced = TokenReplacer.replaceTokens(payload, ws, offset + 1, appConfig.queueManagerName, queueConfig.getQueueName(), filePath);
        try
        {
            int i = 0;
            while ((running == true) && (i < messageLimit))
            {
                // Each put uses a fresh String-format message; MQMI_NONE and MQCI_NONE let the
                // queue manager assign a new message id and leave the correlation id empty.
                MQMessage message = new MQMessage();
                message.format = MQConstants.MQFMT_STRING;
                message.messageId = CMQC.MQMI_NONE;
                message.correlationId = CMQC.MQCI_NONE;
                // The counter passed is i + 1, so with messageLimit 3 the three messages get 1, 2
                // and 3.
                message.write(TokenReplacer.replaceDateTimeTokens(payloadWithTokensReplaced, ws, i + 1));
                queue.put(message, pmo);
                
                ((PutServerFrame) parentWindow).updateCount();
                
                ++i;
                // The sleep follows every put, the last one included, so a stop only takes effect
                // once the current delay has ended.
                if (putDelay != 0L)
                {
                    Thread.sleep(putDelay);
                }
            }
        }
        catch (IOException ioe)
        {
        	// A write or put error clears running, which ends the loop; putFinished is still
        	// called below.
        	running = false;
        	
            TraceLogger.trace(logName, "putSimpleData", "IOException: " + ioe.getMessage());

            new MessageDialog(parentWindow,
                              "IOException: " + ioe.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
        }
        catch (MQException mqe)
        {
        	running = false;
        	
            TraceLogger.trace(logName, "putSimpleData", "Error: " + mqe.getMessage());
            TraceLogger.trace(logName, "putSimpleData", "getCause()=" + mqe.getCause());

            new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                              + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                              + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null).setAutoClose(popupDelay);
        }
        catch (InterruptedException e)
        {
        }

        // Reached after a normal end, a stop, an error or an interrupt; the method returns true in
        // every case.
        if (notifyOnFinish == true)
        {
        	((PutServerFrame) parentWindow).putFinished();
        }
        
        return true;
    }
    
    /**
     *  Method to put VEQ messages.
     */
    private boolean
    putVEQFile(MQQueue queue)
    {
        TraceLogger.trace(logName, "putVEQFile", "");
        
        MessageFileReader mfr = null;
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;
        
        // The context option of the put follows the queue's context mode; any other mode adds
        // nothing.
        if (queueConfig.getContextMode() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {
            pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
        }
        else if (queueConfig.getContextMode() == CMQC.MQPMO_NO_CONTEXT)
        {
            pmo.options += MQConstants.MQPMO_NO_CONTEXT;
        }
        
        mfr = new MessageFileReader(messageBundle);

        try
        {
            // open returns the record count that bounds the inner loop.
            recordCount = mfr.open(filePath);
        }
        catch (IOException ioe)
        {
            TraceLogger.trace(logName, "putVEQFile", "IOException: " + ioe.getMessage());

            new MessageDialog(parentWindow,
                              "IOException: " + ioe.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
            // This return comes before the loop and before putFinished, so the frame is not
            // notified.
            recordCount = -1;
            return false;
        }

        // The outer loop counts passes, not messages: with 3 records and messageLimit 2 there are
        // 6 puts, of records 0, 1, 2, 0, 1, 2.
        for (int i = 0; ((running == true) && (i < messageLimit)); ++i)
        {
            // loop through all records in the opened file
            for (int j = 0; ((running == true) && (j < recordCount)); ++j)
            {
                try
                {
                    // Records are fetched by index j, so each pass replays them in file order.
                    MQMessage message = mfr.getMessage(j);
                    queue.put(message, pmo);
                    ((PutServerFrame) parentWindow).updateCount();
                    
                    try
                    {
                        // Inside the loop i < messageLimit always holds, so the delay follows
                        // every put.
                        if ((putDelay != 0) && (i < messageLimit))
                        {
                            Thread.sleep(putDelay);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                catch (MQException mqe)
                {
                	// A failed put or read clears running, which ends both loops after this
                	// record; the rewind and close below still run.
                	running = false;
                	
                    TraceLogger.trace(logName, "putVEQFile", "Error: " + mqe.getMessage());
                    TraceLogger.trace(logName, "putVEQFile", "getCause()=" + mqe.getCause());
        
                    new MessageDialog(parentWindow,
                                      messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                                      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                      messageBundle.getString("popup.error"),
                                      0,
                                      null).setAutoClose(popupDelay);
                }
                catch (IOException ioe)
                {
                	running = false;
                	
                    TraceLogger.trace(logName, "putVEQFile", "1.IOException: " + ioe.getMessage());

                    new MessageDialog(parentWindow,
                                      "IOException: " + ioe.getLocalizedMessage(),
                                      messageBundle.getString("popup.error"),
                                      0,
                                      null).setAutoClose(popupDelay);
                }
            }
            try
            {
            	// The rewind runs after every pass, including the last one and after a stop, so
            	// each new pass starts again from the first record.
            	mfr.rewind();
            }
            catch (IOException ioe)
            {
            	running = false;
            	
                TraceLogger.trace(logName, "putVEQFile", "2. IOException: " + ioe.getMessage());

                new MessageDialog(parentWindow,
                                  "2. IOException: " + ioe.getLocalizedMessage(),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null).setAutoClose(popupDelay);
            }
        }
        // A close failure only shows a dialog; the putFinished notification still follows.
        try
        {
        	 mfr.close();
        }
        catch (IOException ioe)
        {
            new MessageDialog(parentWindow,
                              "IOException: Error: " + ioe,
                              messageBundle.getString("popup.error"),
                              0,
                              null);
        }
        
        if (notifyOnFinish == true)
        {
        	((PutServerFrame) parentWindow).putFinished();
        }

        return true;
    }
    
    /**
     *  Method to put MQSDB messages.
     */
    private boolean
    putMQSDBFile(MQQueue queue)
    {
        TraceLogger.trace(logName, "putMQSDBFile", "");
        
        ArchiveReader mfr = null;
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;
        
        if (queueConfig.getContextMode() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {
            pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
        }
        else if (queueConfig.getContextMode() == CMQC.MQPMO_NO_CONTEXT)
        {
            pmo.options += MQConstants.MQPMO_NO_CONTEXT;
        }
        
        // open, getRecordCount and load run in that order. Any exception from them sets
        // recordCount to -1 and returns false without notifying the frame.
        try
        {
			mfr = new ArchiveReader(filePath, messageBundle, parentWindow);
			mfr.open();
	        recordCount = mfr.getRecordCount();
	        mfr.load();
		}
		catch (Exception e1)
		{
            recordCount = -1;
            
            TraceLogger.trace(logName, "putMQSDBFile", "Exception: " + e1.getMessage());

            new MessageDialog(parentWindow,
                              "Exception: " + e1.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
            return false;
		}

        // Passes are counted the same way as in putVEQFile, but no rewind is done between passes.
        for (int i = 0; ((running == true) && (i < messageLimit)); ++i)
        {
            // loop through all records in the opened file
            for (int j = 0; ((running == true) && (j < recordCount)); ++j)
            {
                try
                {
                    MQMessage message = mfr.getMessage(j);
                    queue.put(message, pmo);
                    ((PutServerFrame) parentWindow).updateCount();
                    
                    try
                    {
                        if ((putDelay != 0) && (i < messageLimit))
                        {
                            Thread.sleep(putDelay);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                catch (MQException mqe)
                {
                	// Only MQException is caught inside this loop; it clears running, which ends
                	// both loops.
                	running = false;
                	
                    TraceLogger.trace(logName, "putMQSDBFile", "Error: " + mqe.getMessage());
                    TraceLogger.trace(logName, "putMQSDBFile", "getCause()=" + mqe.getCause());
        
                    new MessageDialog(parentWindow,
                                      messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n"
                                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n"
                                      + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                      messageBundle.getString("popup.error"),
                                      0,
                                      null).setAutoClose(popupDelay);
                }
            }
        }
        // mfr is always set at this point, since a failed construction returns above.
        if (mfr != null)
        {
        	mfr.close();
        }
        
        if (notifyOnFinish == true)
        {
        	((PutServerFrame) parentWindow).putFinished();
        }

        return true;
    }

    /**
     * Only clears the flag: each loop stops before its next put, after any sleep in progress, and
     * run() then closes the queue and disconnects.
     */
    public void setStop() 
    {
        TraceLogger.trace(logName, "setStop", "");
        
    	running = false;
    }

}
