/*
 * Puts a fixed number of fixed-size string messages onto one named queue over its own connection,
 * on a thread started by PingGetter for each batch. run connects, opens the queue for output, puts
 * the messages, and then closes and disconnects whatever was opened. startTime is reset just
 * before the first put, and PingGetter reads it with getStartTime to time the round trip of a
 * batch. setStop, often followed by an interrupt, ends the put loop early.
 */
package com.calvovia.mqve.ping;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class PingPutter
extends MQHandler
{
	private final String traceName = "MQPingPutter";
	private QueueAttributes queueSettings;
	/**
	 * Bytes of payload per message; PingGetter passes its own messageCount here.
	 */
	private int messageSize;
	/**
	 * How many messages this putter sends.
	 */
	private int messageCount;
	/**
	 * Volatile because setStop clears it from another thread while the put loop reads it.
	 */
	private volatile boolean running = true;
	/**
	 * Set at construction and reset just before the put loop; if connect or open fails, it keeps
	 * the construction time.
	 */
	private long startTime = System.nanoTime();

	/**
	 * Note the argument order: messageCount comes before messageSize.
	 */
	public PingPutter(AppContext ctx, QueueAttributes queueSettings, int messageCount, int messageSize, ResourceBundle messageBundle, JFrame frame)
	{
	    super(ctx, messageBundle);

	    this.queueSettings = queueSettings;
	    this.messageCount = messageCount;
	    this.messageSize = messageSize;
	    this.parentFrame = frame;
        
        TraceLogger.trace(traceName, "<init>", "");
	}

	@Override
	public void run()
	{
	    TraceLogger.trace(traceName, "run", "");

	    // Output-only open, so this handle can only put to the queue.
	    int               openOptions        = CMQC.MQOO_OUTPUT |
                                               CMQC.MQOO_FAIL_IF_QUIESCING;
        MQQueue           inputQ             = null;
	    
	    try
        {
            if (connect())
            {
                //##################################################################
                // Open the queue for output.
                //##################################################################
                TraceLogger.trace(traceName, "run", "inputQName='" + queueSettings.getQueueName() + "'");

                // No dynamic name is passed, because the queue already exists under the name
                // PingGetter found.
                inputQ = queueManager.accessQueue(queueSettings.getQueueName(), openOptions, null, null, null);
	        	
                putMessages(inputQ);
            }
        }
        catch(MQException e)
        {
            running = false;
            TraceLogger.trace(traceName, "run", "Error: " + e.getMessage());
            TraceLogger.trace(traceName, "run", "getCause()=" + e.getCause());
            new MessageDialog(parentFrame, 
                              messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                              messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                              MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                              messageBundle.getString("popup.error"),
                              0, null);
        }
        finally
        {
            // Cleanup runs even when connect returned false; the null checks skip what was never
            // opened.
            try
            {
                // Close queues
                if (inputQ != null)
                {
                    inputQ.close();
                }
            }
            catch(MQException e)
            {
                TraceLogger.trace(traceName, "run", "Error: " + e.getMessage());
                TraceLogger.trace(traceName, "run", "getCause()=" + e.getCause());
                new MessageDialog(parentFrame, 
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                        MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                        messageBundle.getString("popup.error"),
                        0, null);
            }
            
            try
            {
                // Disconnect from queue manager
                if (queueManager != null)
                {
                    queueManager.disconnect();
                }
            }
            catch(MQException e)
            {
                TraceLogger.trace(traceName, "run", "Error: " + e.getMessage());
                TraceLogger.trace(traceName, "run", "getCause()=" + e.getCause());
                new MessageDialog(parentFrame, 
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                        MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                        messageBundle.getString("popup.error"),
                        0, null);
            }
        }
	}
	
	// Puts the requested number of messages of the requested size onto the queue
    private boolean putMessages(MQQueue inputQ)
    {
        TraceLogger.trace(traceName, "putSimpleData", "");
        
        final String SAMPLE_DATA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

        MQMessage mqMessage = null;
        MQPutMessageOptions pmo = new MQPutMessageOptions();

        pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;

        mqMessage = new MQMessage();
        StringBuilder sb = new StringBuilder();
        // Builds the payload from whole copies of the 62-character sample and then a prefix of it.
        // For messageSize 100, 100/62 = 1 copy gives 62 characters, then substring(0, 38) brings
        // the total to 100. A size of 0 gives an empty payload.
        for (int i=0; i < this.messageSize / SAMPLE_DATA.length(); i++)
        {
            sb.append(SAMPLE_DATA);
        }
        if (sb.length() < this.messageSize)
        {
            sb.append(SAMPLE_DATA.substring(0, this.messageSize - sb.length()));
        }
        
        // The sample text is plain ASCII, so with common default charsets the byte length equals
        // messageSize.
        byte [] data = sb.toString().getBytes();
        
        int i = 0;
        // Taken after the payload is built, so building the payload is not part of the reported
        // time.
        startTime = System.nanoTime();
        while(running && i < this.messageCount)
        {
            try
            {
                // A new message for each put, with string format and no message or correlation ID.
                mqMessage = new MQMessage();
                mqMessage.format           = MQConstants.MQFMT_STRING;
                mqMessage.messageId        = MQConstants.MQMI_NONE;
                mqMessage.correlationId    = MQConstants.MQCI_NONE;
                mqMessage.write(data);

                inputQ.put(mqMessage, pmo);
                // Incremented only after a successful put, so every failed put is retried as the
                // same message.
                i++;
                // Only batches above 10000 pause: they sleep 100 ms after each 10000th put, for
                // example at i = 10000, 20000, and so on.
                if (this.messageCount > 10000 && i/10000*10000 == i)
                {
                    try { Thread.sleep(100); } catch (InterruptedException e) {}
                }
            }
            catch(MQException mqe)
            {
                // A full queue is not fatal; it waits 250 ms and retries, giving the getter time
                // to drain the queue.
                if (mqe.completionCode == MQConstants.MQCC_FAILED &&
                    mqe.reasonCode == MQConstants.MQRC_Q_FULL)
                {
                    TraceLogger.trace(traceName, "putSimpleData", "Error: CC=" + mqe.completionCode + " : RC=" + mqe.reasonCode);
                    try { Thread.sleep(250); } catch (InterruptedException e) {}
                }
                else
                {   
                    // Any other MQ failure ends the put loop; run still closes and disconnects
                    // afterwards.
                    running = false;
                    TraceLogger.trace(traceName, "putSimpleData", "Error: " + mqe.getMessage());
                    TraceLogger.trace(traceName, "putSimpleData", "getCause()=" + mqe.getCause());
                    new MessageDialog(parentFrame, 
                                      messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                                      messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                                      MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
                                      messageBundle.getString("popup.error"),
                                      0, null).setTimeout(5);
                }
            }
            catch (IOException ioe)
            {
                // A write failure does not clear running, so the loop attempts the same message
                // again.
                TraceLogger.trace(traceName, "putSimpleData", "Error: " + ioe.getMessage());
                TraceLogger.trace(traceName, "putSimpleData", "getCause()=" + ioe.getCause());
                new MessageDialog(parentFrame, 
                                  ioe.getLocalizedMessage(),
                                  messageBundle.getString("popup.error"),
                                  0, null).setTimeout(5);
            }
        } // end while
              
        return true;
    }

    /**
     * Only clears the flag; PingGetter also interrupts the thread to cut short any sleep.
     */
    public void setStop()
    {
    	TraceLogger.trace(traceName, "setStop", "");
        running = false;
    }
    
    /**
     * Returns the nanoTime value as a double; PingGetter subtracts it from its own nanoTime
     * reading.
     */
    public double getStartTime()
    {
        return this.startTime;
    }
}
