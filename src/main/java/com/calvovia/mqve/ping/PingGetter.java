/*
 * Runs the receiving side of a timed queue-manager ping on its own thread. It connects, opens a
 * dynamic queue from SYSTEM.DEFAULT.MODEL.QUEUE, and then runs each enabled batch of 1, 10, 100,
 * 1000, 10000 or 100000 messages. For each batch it starts a fresh PingPutter aimed at that
 * dynamic queue and gets messages until the whole batch has arrived. Each phase is timed in
 * seconds, and the frame is told through an ActionEvent whose command names the phase. The frame
 * must be both an ActionListener and a PingQMgrFrame. setStop may be called from another thread,
 * which is why running, inProgress and putter are volatile.
 */
package com.calvovia.mqve.ping;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.i.pingqmgr.PingQMgrFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class PingGetter
extends MQHandler
{
    private final String traceName = "MQPingGetter";
    /**
     * One flag per batch size, indexed 0..5 for 1 up to 100000 messages; it needs at least six
     * entries while running stays true.
     */
    private boolean [] enabledCounts;
    private QueueAttributes queueSettings;
    /**
     * Not a count in practice: it is passed to PingPutter as the message size and used as the
     * maximum length for each get.
     */
    private int messageCount;
    /**
     * Cleared by setStop or by any unexpected MQ error; it stops the current batch and every later
     * one.
     */
    private volatile boolean running = true;
    /**
     * Set true at the start of each batch and cleared by recordReceived once the batch is
     * complete, which ends the get loop.
     */
    private volatile boolean inProgress = true;
    private JFrame frame;
    /**
     * Phase durations in seconds; each stays 0.0 until its phase finishes.
     */
    private double connectTime = 0.0;
    private double openQTime = 0.0;
    private double oneMsgTime = 0.0;
    private double tenMsgsTime = 0.0;
    private double hundredMsgsTime = 0.0;
    private double thousandMsgsTime = 0.0;
    private double tenThousandMsgsTime = 0.0;
    private double hundredThousandMsgsTime = 0.0;
    private double closeQTime = 0.0;
    private double disconnectTime = 0.0;
    /**
     * The putter for the batch now running; it is replaced for every batch and read by setStop
     * from another thread.
     */
    private volatile PingPutter putter = null;
    /**
     * The real name the queue manager gave the dynamic queue, which the putter must open.
     */
    private String dynamicQueueName = "";
    /**
     * Messages counted in the current batch; reset to 0 by getMessages.
     */
    private int received = 0;

    /**
     * Only stores its arguments; no MQ work happens until run is called.
     */
    public PingGetter(boolean [] enabledCounts, AppContext ctx, QueueAttributes queueSettings, int messageCount, ResourceBundle messageBundle, JFrame frame)
    {
        super(ctx, messageBundle);

        this.enabledCounts = enabledCounts;
        this.queueSettings = queueSettings;
        this.messageCount = messageCount;
        this.frame = frame;
        
        TraceLogger.trace(traceName, "<init>", "");
    }

    @Override
    public void run()
    {
        TraceLogger.trace(traceName, "run", "");

        // A model queue, so opening it creates a dynamic queue named from
        // queueSettings.getQueueName().
        String            inputQName         = "SYSTEM.DEFAULT.MODEL.QUEUE";
        // Shared input allows the putter's separate connection to write while this handle reads,
        // and MQOO_INQUIRE lets the queue be queried.
        int               openOptions        = MQConstants.MQOO_INQUIRE |
                                               MQConstants.MQOO_INPUT_SHARED |
                                               MQConstants.MQOO_FAIL_IF_QUIESCING;
        MQQueue           inputQ             = null;
        long              start              = 0L;

        try
        {
            // Each phase takes its own nanoTime snapshot and divides the difference by 1E09, so
            // 250,000,000 ns is reported as 0.25 s.
            start = System.nanoTime();
            if (connect())
            {
                // When connect returns false, every batch is skipped, but the finally block still
                // reports close and disconnect times.
                connectTime = (double)(System.nanoTime() - start)/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ConnectionTime")); 

                //##################################################################
                // Open a dynamic queue from the model queue.
                //##################################################################
                TraceLogger.trace(traceName, "run", "inputQName='" + inputQName + "' : DynamicQName='" + queueSettings.getQueueName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");

                start = System.nanoTime();
                // The fourth argument supplies the dynamic queue name, which may be a pattern for
                // the queue manager to complete.
                inputQ = queueManager.accessQueue(inputQName, openOptions, null, queueSettings.getQueueName(), null);

                // Read back from the handle because the created queue's name can differ from the
                // requested one.
                dynamicQueueName = inputQ.getName();

                openQTime = (double)(System.nanoTime() - start)/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OpenQTime")); 
                
                // Batches run in ascending order, and each one is checked against running so that
                // a stop or error skips every later batch.
                if (running && enabledCounts[0])
                {
                    if(!this.getMessages(1, inputQ))
                        return;
                }
                if (running && enabledCounts[1])
                {
                    if(!this.getMessages(10, inputQ))
                        return;
                }
                if (running && enabledCounts[2])
                {
                    if(!this.getMessages(100, inputQ))
                        return;
                }
                if (running && enabledCounts[3])
                {
                    if(!this.getMessages(1000, inputQ))
                        return;
                }
                if (running && enabledCounts[4])
                {
                    if(!this.getMessages(10000, inputQ))
                        return;
                }
                if (running && enabledCounts[5])
                {
                    if(!this.getMessages(100000, inputQ))
                        return;
                }
            }
        }
        catch(MQException e)
        {
            // Marks the run stopped, but the finally block still closes the queue and disconnects.
            running = false;
            TraceLogger.trace(traceName, "run", "Error: " + e.getMessage());
            TraceLogger.trace(traceName, "run", "getCause()=" + e.getCause());
            new MessageDialog(frame, 
                              messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                              messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                              MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                              messageBundle.getString("popup.error"),
                              0, null);
        }
        finally
        {
            // Close and disconnect are timed and reported even after a failure; the null checks
            // cover a failed connect or open.
            start = System.nanoTime();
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
                new MessageDialog(frame, 
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                        MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                        messageBundle.getString("popup.error"),
                        0, null);
            }
            closeQTime = (double)(System.nanoTime() - start)/1E09;
            ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CloseQTime")); 

            start = System.nanoTime();
            try
            {
                // Disconnect from queue manager
                if (queueManager != null)
                {
                    // Disconnecting comes after closing the queue, because the queue handle
                    // belongs to this connection.
                    queueManager.disconnect();
                }
            }
            catch(MQException e)
            {
                TraceLogger.trace(traceName, "run", "Error: " + e.getMessage());
                TraceLogger.trace(traceName, "run", "getCause()=" + e.getCause());
                new MessageDialog(frame, 
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                        MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                        messageBundle.getString("popup.error"),
                        0, null);
            }
            disconnectTime = (double)(System.nanoTime() - start)/1E09;
            ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DisconnectTime")); 
        }
    }

    /**
     * Runs one batch of count messages and blocks until all of them arrive, the run is stopped, or
     * an unexpected MQ error occurs.
     */
    private boolean getMessages(int count, MQQueue inputQ)
    {
        TraceLogger.trace(traceName, "doGet", "count=" + count);
        
        // Per-batch state is reset before the putter exists, so recordReceived never counts
        // against a previous batch.
        received = 0;
        putter = null;
        
        inProgress = true;
        
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // Truncated messages are accepted so that a message longer than the get buffer still
        // counts as received, and the get blocks instead of returning at once.
        gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING |
                      MQConstants.MQGMO_ACCEPT_TRUNCATED_MSG |
                      MQConstants.MQGMO_WAIT;
        // Waits up to 15000 ms per get, so a stop requested during a wait is only seen after a
        // message arrives or the wait ends.
        gmo.waitInterval = 15000; // timeout
        
        // Copy of the settings that targets the dynamic queue
        QueueAttributes attrs = new QueueAttributes();
        // Copies the connection settings, but aims them at the dynamic queue instead of the
        // configured name.
        attrs.setQueueName(dynamicQueueName);
        attrs.setHostName(queueSettings.getHostName());
        attrs.setPort(queueSettings.getPort());
        attrs.setUserId(queueSettings.getUserId());
        attrs.setCcsid(queueSettings.getCcsid());
        attrs.setBindingsMode(queueSettings.isBindingsMode());
        attrs.setCipherSuite(queueSettings.getCipherSuite());
        attrs.setSslEnabled(queueSettings.isSslEnabled());
        attrs.setPassword(queueSettings.getPassword());
        attrs.setUseMQCSP(queueSettings.isUseMQCSP());
        attrs.setFipsRequired(queueSettings.isFipsRequired());
        
        // The argument order matters: count becomes the putter's message count, and
        // this.messageCount becomes its message size.
        this.putter = new PingPutter(connectionSettings, attrs, count, this.messageCount, messageBundle, frame);
        this.putter.start();
        
        // Each iteration gets at most one message; recordReceived clears inProgress when the count
        // is reached.
        while(inProgress && running)
        {
            try 
            {
                MQMessage theMsg = new MQMessage();
                // The third argument caps the buffer at the message size, which matches what the
                // putter writes.
                inputQ.get(theMsg, gmo, this.messageCount);
                recordReceived(count);
            } 
            catch(MQException mqe)
            {
                // A truncated message is reported as a warning exception, yet it still arrived, so
                // it is counted.
                if (mqe.completionCode == MQConstants.MQCC_WARNING &&
                    mqe.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED)
                {
                    recordReceived(count);
                }
                else
                {
                    // After a 15 s wait with nothing arriving, it pauses 100 ms and retries,
                    // unless the run is already stopped.
                    if (mqe.completionCode == MQConstants.MQCC_FAILED &&
                        mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
                    {
                        try { if (running) Thread.sleep(100); } catch (InterruptedException e1) {}
                    }
                    else
                    {
                        // Any other failure stops this batch and every later one; the dialog is
                        // created with setTimeout(5).
                        running = false;
                        TraceLogger.trace(traceName, "doGet", "Error: " + mqe.getMessage());
                        TraceLogger.trace(traceName, "doGet", "getCause()=" + mqe.getCause());
                        new MessageDialog(frame, 
                                          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                                          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                                          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
                                          messageBundle.getString("popup.error"),
                                          0, null).setTimeout(5);
                    }
                }
            }
        } // end while

        return true;
    }

    /**
     * Updates the frame's counter for each message, and on the last message of the batch records
     * the batch time and ends the batch.
     */
    private void recordReceived(int count)
    {
        this.received++;
        if (count > 10000)
        {
            // Larger batches pass true only on round numbers: for 100000 every 1000th message, for
            // 10000 every 100th, and for 1000 every 10th. For example, with count 10000, received
            // 300 gives 300/100*100 = 300, so true, while 301 gives 300 ≠ 301, so false.
            if (this.received/1000*1000 == this.received)
                ((PingQMgrFrame) frame).incrementMsgCount(true);
            else
                ((PingQMgrFrame) frame).incrementMsgCount(false);
        }
        else if (count > 1000)
        {
            if (this.received/100*100 == this.received)
                ((PingQMgrFrame) frame).incrementMsgCount(true);
            else
                ((PingQMgrFrame) frame).incrementMsgCount(false);
        }
        else if (count > 100)
        {
            if (this.received/10*10 == this.received)
                ((PingQMgrFrame) frame).incrementMsgCount(true);
            else
                ((PingQMgrFrame) frame).incrementMsgCount(false);
        }
        else
        {
            ((PingQMgrFrame) frame).incrementMsgCount(true);
        }
        
        // Compared with ==, so only the exact last message ends the batch.
        if (this.received == count)
        {
            long stopTime = System.nanoTime();
            
            switch(count)
            {
            case 1:
            {
                // Measured from the putter's start time, taken just before its put loop, to the
                // arrival of the last message, so it covers the full put-and-get round trip.
                oneMsgTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OneMsgTime")); 
                break;
            }
            case 10:
            {
                tenMsgsTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "TenMsgsTime")); 
                break;
            }
            case 100:
            {
                hundredMsgsTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "HundredMsgsTime")); 
                break;
            }
            case 1000:
            {
                thousandMsgsTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ThousandMsgsTime")); 
                break;
            }
            case 10000:
            {
                tenThousandMsgsTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "TenThousandMsgsTime")); 
                break;
            }
            case 100000:
            {
                hundredThousandMsgsTime = (stopTime - putter.getStartTime())/1E09;
                ((ActionListener) frame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "HundredThousandMsgsTime")); 
                break;
            }
            // Only the six batch sizes have a time field; any other count is reported as an error
            // but still ends the batch.
            default:
            {
                TraceLogger.trace(traceName, "handleIncomingMessage", "messageArrived: invalid value: " + count);
                new MessageDialog(frame, 
                                  "messageArrived: invalid value: " + count, 
                                  messageBundle.getString("popup.error"),
                                  0, null);
                break;
            }
            } // end switch

            // Causes the get loop in getMessages to exit after this call returns.
            inProgress = false;
        }
    }

    public String getDynamicQueueName()
    {
        return this.dynamicQueueName;
    }

    /**
     * May be called from the GUI thread while run is working.
     */
    public void setStop()
    {
        TraceLogger.trace(traceName, "setStop", "");
        running = false;
        // The volatile field is read once into a local, so a concurrent getMessages replacing it
        // cannot make it null between the check and its use.
        PingPutter currentPutter = this.putter;
        if (currentPutter != null)
        {
            currentPutter.setStop();
            // The interrupt wakes the putter from a 100 ms or 250 ms sleep, so it notices running
            // is false sooner.
            currentPutter.interrupt();
        }
    }

    /**
     * Duration in seconds; 0.0 until the phase has finished.
     */
    public double getConnectTime()
    {
        return connectTime;
    }

    public double getDisconnectTime()
    {
        return disconnectTime;
    }

    public double getOpenQTime()
    {
        return openQTime;
    }

    public double getCloseQTime()
    {
        return closeQTime;
    }

    public double getOneMsgTime()
    {
        return oneMsgTime;
    }
    
    public double getTenMsgsTime()
    {
        return tenMsgsTime;
    }
    
    public double getHundredMsgsTime()
    {
        return hundredMsgsTime;
    }

    public double getThousandMsgsTime()
    {
        return thousandMsgsTime;
    }

    public double getTenThousandMsgsTime()
    {
        return tenThousandMsgsTime;
    }

    public double getHundredThousandMsgsTime()
    {
        return hundredThousandMsgsTime;
    }
}
