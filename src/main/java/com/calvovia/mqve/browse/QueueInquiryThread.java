/*
 * Polls one queue's attributes on a loop until stopPlease is called, then disconnects from the
 * queue manager. run calls connect(). Each cycle then opens the named queue, copies its type,
 * depths, open counts and get/put status into attr, closes the queue, and sends the listener
 * "ActionDone" or "ActionError". Between cycles pause waits out the rest of the preference refresh
 * interval. When the connection is lost, reconnect drops it, waits 30 seconds and connects again.
 * attr is the one results object shared with callers of getResults, and it is written only inside
 * the loop.
 */
package com.calvovia.mqve.browse;

import com.calvovia.common.mq.thread.MQConnectionThread;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.settings.SessionSettings;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Polls one queue's attributes in a loop until stopPlease clears running, and signals the
 * listener with "ActionDone" or "ActionError" after each cycle. Results are kept in attr, which
 * getResults returns.
 */
public class QueueInquiryThread extends MQConnectionThread
{
    /**
     * Passed as the first argument of every trace entry made by this class.
     */
    private final String logTag = "MQInquireAttributes_Q";
    /**
     * Supplies the queue name, which is read again on every open, so each cycle uses the current
     * value.
     */
    private QueueAttributes queueAccess;
    /**
     * Gets ActionEvents whose command is "ActionDone" or "ActionError". It is called from inside
     * run, so a listener that touches Swing must hand work to the event thread itself.
     */
    private ActionListener listener;
    /**
     * Source of the refresh interval, which pause treats as seconds.
     */
    private MaskPreferences settings;
    /**
     * Volatile so that a write by stopPlease from another thread is seen by the loop test in
     * inquireQueue and by the sleep loop in pause.
     */
    private volatile boolean running = true;
    /**
     * Millisecond timestamps taken at the start and end of the work in one cycle. pause subtracts
     * their difference from the refresh interval.
     */
    private long cycleStart, cycleEnd;
    /**
     * Handle shared by inquireQueue, retrieveQueueAttributes and reconnect. Null checks before
     * each close guard against a handle that was never opened or already released.
     */
    private MQQueue queue = null;
    /**
     * Field mapping used by retrieveQueueAttributes: scope is the localized type label, level the
     * raw type constant, count the current depth, depth the maximum depth, index the maximum
     * message length, offset and limit the open input and output counts, state the get status and
     * policy the put status.
     */
    private SessionSettings attr = new SessionSettings();
    /**
     * Queue type from the last successful cycle, and -1 before the first. It decides whether later
     * opens add browse access.
     */
    private int lastQueueType = -1;
    
    //******************************************************************
    /**
     * Constructor.
     * This is the constructor for the class.
     * @param appCtx (AppContext)  
     * @param qa (QueueAttributes) The Queue Access bean which has the request info
     * @param rb (ResourceBundle) - the resource bundle containing the message text
     * @param parent (JFrame)
     * @param listener (ActionListener)
     */
    public QueueInquiryThread(AppContext appCtx, QueueAttributes qa, ResourceBundle rb, JFrame parent, ActionListener listener)
    {
        super(appCtx, rb);
        queueAccess = qa;
        // parentWindow is inherited and owns every error dialog this class opens.
        parentWindow = parent;
        this.listener = listener;
        settings = new MaskPreferences(MQVE.class);

        TraceLogger.log(logTag, "<init>", "");
        // Sets the title now so the trace lines in retrieveQueueAttributes can print the queue
        // name.
        attr.setTitle(qa.getQName());
        TraceLogger.log(logTag, "<init>", "qName=" + qa.getQName());
    }

    //******************************************************************
    @Override
    public void run()
    {
        TraceLogger.log(logTag, "run", "run()");

        try
        {    
            // If connect returns false, polling never starts and control goes straight to the
            // finally block.
            if (connect())
            {
                inquireQueue();
            }
        }
        catch (MQException mqex)
        {
            // The listener is told of the failure before the modal error dialog is built.
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionError"));
            TraceLogger.log(logTag, "run", "Error: " + mqex.getMessage());
            TraceLogger.log(logTag, "run", "getCause()=" + mqex.getCause());
            // The message shows the completion code, the reason code and the symbolic MQRC_ name
            // that MQConstants.lookup finds for that reason code.
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n"
                                          + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" 
                                          + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                                            messageBundle.getString("popup.error"), 0, null);
        }
        finally
        {
            try 
            {
                // queueManager can be null here if connect failed or reconnect cleared it and
                // could not restore it.
                if (queueManager != null)
                {
                    queueManager.disconnect();
                }
            } 
            catch (MQException mqex)
            {
                TraceLogger.log(logTag, "run", "Error: " + mqex.getMessage());
                TraceLogger.log(logTag, "run", "getCause()=" + mqex.getCause());
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n"
                                              + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" 
                                              + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                                                messageBundle.getString("popup.error"), 0, null);
            }
        }        
    }
    
    /**
     * Wall-clock milliseconds, used only for cycle timing.
     */
    private long now()
    {
    	return (new Date()).getTime();
    }

    //***********************************************************************************
    private void inquireQueue()
    {
        TraceLogger.log(logTag, "inquireOnQ", "");
        
        String hostname = "";
        int openInputOptions;
        String io;
        
        // The first cycle opens for inquiry only. Browse is added once a cycle has seen a local or
        // cluster queue.
        openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_FAIL_IF_QUIESCING;
        io = "MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING";

        
        // The flag is tested only here and in pause, so a cycle already in progress always runs to
        // its end.
        while (running)
        {
            cycleStart = now();
            if (queueManager == null)
            {
                // reconnect blocks this thread for 30 seconds before it tries, even after
                // stopPlease.
                reconnect();
            }

            // If reconnect could not restore the connection, the inquiry is skipped and the loop
            // goes straight to pause.
            if (queueManager != null)
            {
                try
                {
                    if (lastQueueType == MQConstants.MQQT_LOCAL)
                    {
                        // openInputOptions is never reset, so browse access stays on for every
                        // later cycle, even if the type changes.
                        openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE + MQConstants.MQOO_FAIL_IF_QUIESCING;
                        io = "MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING";
                    }
                    
                    TraceLogger.log(logTag, "inquireOnQ", "oqa.getQName()='" + queueAccess.getQName() + "' : openInputOptions=" + io);
                    queue = queueManager.accessQueue(queueAccess.getQName(), openInputOptions, null, null, null);
                    // On failure, retrieveQueueAttributes has already run reconnect, which
                    // replaced queue with a fresh handle or left it null. The check below closes
                    // whatever is open.
                    boolean success = retrieveQueueAttributes();

                    if (queue != null)
                    {
                        queue.close();
                        queue = null;
                    }

                    // the first time the queue reports the cluster type, inquire again with browse access
                    if ( (lastQueueType != MQConstants.MQQT_CLUSTER) && (attr.getLevel() == MQConstants.MQQT_CLUSTER))
                    {
                        // This value persists in openInputOptions, so later cycles open with
                        // browse from the start. lastQueueType becomes the cluster type after a
                        // successful cycle, which stops this branch from running again.
                        openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE + MQConstants.MQOO_FAIL_IF_QUIESCING;
                        TraceLogger.log(logTag, "inquireOnQ", "oqa.getQName()='" + queueAccess.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");
                        try
                        {
                            queue = queueManager.accessQueue(queueAccess.getQName(), openInputOptions, null, null, null);
                            success = retrieveQueueAttributes();
            
                            if (queue != null)
                            {
                                queue.close();
                                queue = null;
                            }
                        } 
                        catch (MQException mqex)
                        {
                            // keep the result of the first inquiry
                        }
                        finally
                        {
                            try
                            {
                                if (queue != null)
                                {
                                    queue.close();
                                    queue = null;
                                }
                            } 
                            catch (MQException mqex)
                            {
                                TraceLogger.log(logTag, "inquireOnQ", "Error: " + mqex.getMessage());
                                MessageDialog md = new MessageDialog(parentWindow, 
                                        messageBundle.getString("pane.compcode")   + " = " + mqex.completionCode   + "\n"
                                      + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                                        messageBundle.getString("popup.error"), 0, null);
                                md.setOptionType(4);
                            }
                        }
                    }
    
                    // Example: the first inquiry succeeds and the browse retry throws. success
                    // stays true and the listener still gets "ActionDone".
                    if (success)
                    {
                        listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionDone"));
                        // Updated only after success, so a failed cycle keeps the open options
                        // chosen by the last good one.
                        lastQueueType = attr.getLevel();
                    }
                    else
                    {
                        listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionError"));
                    }
                } 
                catch (MQException mqex)
                {
                    TraceLogger.log(logTag, "inquireOnQ", "Error: " + mqex.getMessage());
                    MessageDialog md = new MessageDialog(parentWindow, 
                            messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n"
                          + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" 
                          + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                            messageBundle.getString("popup.error"), 0, null);
                    md.setOptionType(4);
                }
                finally
                {
                    try
                    {
                        // Releases a handle left open when an exception came between an open and
                        // its close.
                        if (queue != null)
                        {
                            queue.close();
                        }
                    } 
                    catch (MQException mqex)
                    {
                        TraceLogger.log(logTag, "inquireOnQ", "Error: " + mqex.getMessage());
                        MessageDialog md = new MessageDialog(parentWindow, 
                                messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n"
                              + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" 
                              + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                                messageBundle.getString("popup.error"), 0, null);
                        md.setOptionType(4);
                    }
                }
            }

            // Do it all again ...
            cycleEnd = now();
            // cycleEnd is taken before this call, so only the work of the cycle is subtracted from
            // the interval.
            pause();

            try 
            {
                hostname = InetAddress.getLocalHost().getHostName();
            } 
            catch (UnknownHostException _ex) {}
        }
    }

    //***********************************************************************************
    private boolean retrieveQueueAttributes() 
    {
        TraceLogger.log(logTag, "retrieveQueueAttributes", "");

        // Only an MQException turns this false, so partial updates made before the failure stay in
        // attr.
        boolean success = true;
            
        try
        {
            // A queue type other than these four leaves the scope label from an earlier cycle in
            // place.
            if (queue.getQueueType() == MQConstants.MQQT_LOCAL)
            {
                attr.setScope(messageBundle.getString("cb.queue_type_local"));
            }
            else if (queue.getQueueType() == MQConstants.MQQT_ALIAS)
            {
                attr.setScope(messageBundle.getString("cb.queue_type_alias"));
            }
            else if (queue.getQueueType() == MQConstants.MQQT_REMOTE)
            {
                attr.setScope(messageBundle.getString("cb.queue_type_remote"));
            }
            else if (queue.getQueueType() == MQConstants.MQQT_CLUSTER)
            {
                attr.setScope(messageBundle.getString("cb.queue_type_cluster"));
            }

            // inquireQueue reads this raw constant to pick open options and to detect the cluster
            // case.
            attr.setLevel(queue.getQueueType());
    
            // Depth, length and open-count fields apply only to local queues. For an alias queue,
            // for example, only scope, level and policy change, and any earlier values stay in
            // attr.
            if (queue.getQueueType() == MQConstants.MQQT_LOCAL)
            {
                attr.setCount(queue.getCurrentDepth());
                attr.setDepth(queue.getMaximumDepth());
                attr.setIndex(queue.getMaximumMessageLength());
            }
    
            if (queue.getQueueType() == MQConstants.MQQT_LOCAL)
            {
                attr.setOffset(queue.getOpenInputCount());
                attr.setLimit(queue.getOpenOutputCount());
            }
    
            if (queue.getQueueType() == MQConstants.MQQT_LOCAL)
            {
                // Zero means gets are allowed. Any other value is shown as inhibited.
                if (queue.getInhibitGet() == 0)
                {
                    attr.setState(messageBundle.getString("dialog.enabled"));
                }
                else
                {
                    attr.setState(messageBundle.getString("dialog.inhibit"));
                }
            }
    
            // Put status is set for every queue type, unlike get status.
            if (queue.getInhibitPut() == 0)
            {
                attr.setPolicy(messageBundle.getString("dialog.enabled"));
            }
            else
            {
                attr.setPolicy(messageBundle.getString("dialog.inhibit"));
            }

            if (queue.getQueueType() == MQConstants.MQQT_LOCAL)
            {
                TraceLogger.log(logTag, "retrieveQueueAttributes", "qName=" + attr.getTitle() + " : depth=" + queue.getCurrentDepth());
            }
            else
            {
                TraceLogger.log(logTag, "retrieveQueueAttributes", "qName=" + attr.getTitle());
            }

        } 
        catch (MQException mqex)
        {
            success = false;
            TraceLogger.log(logTag, "retrieveQueueAttributes", "Error: " + mqex.getMessage());
            MessageDialog md = new MessageDialog(parentWindow, 
                    messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
                  + messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" 
                  + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"), 
                    messageBundle.getString("popup.error"), 0, null);
            md.setOptionType(4);

            // The caller then waits through reconnect's 30-second pause before it sends its error
            // event.
            reconnect();
        } 
        
        return success;
    }
    
    //***********************************************************************************
    private void reconnect()
    {
        TraceLogger.log(logTag, "reconnectToQMgr", "");

        // Reopens for inquiry only. inquireQueue decides on browse access itself when it next
        // opens the queue.
        int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_FAIL_IF_QUIESCING;

        try 
        {
            // Close and disconnect errors are ignored because the connection is being thrown away.
            if (queue != null)
            {
                queue.close();
            }
        } 
        catch (MQException _ex) {}
            
        try
        {
            if (queueManager != null)
            {
                queueManager.disconnect();
            }
        } 
        catch (MQException _ex) {}

        // Cleared even if close or disconnect failed, so later null checks treat the connection as
        // gone.
        queue = null;
        queueManager = null;

        try
        {
            // A fixed 30-second wait that does not check running. An interrupt only cuts the wait
            // short.
            Thread.sleep(30 * 1000L);
        } 
        catch (InterruptedException _ex) {}

        // try to reconnect
        try 
        {
            // Failures here are only traced, with no dialog. The next cycle's null check on
            // queueManager decides whether to try again.
            connect();
            TraceLogger.log(logTag, "reconnectToQMgr", "oqa.getQName()='" + queueAccess.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING");
            queue = queueManager.accessQueue(queueAccess.getQName(), openInputOptions, null, null, null);
        } 
        catch (MQException mqex)  
        {
            TraceLogger.log(logTag, "reconnectToQMgr", mqex.getMessage());
            TraceLogger.log(logTag, "reconnectToQMgr", "getCause()=" + mqex.getCause());
            TraceLogger.log(logTag, "reconnectToQMgr", "CC = " + mqex.completionCode + " RC = " + mqex.reasonCode + " - " + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
        }
    }

    //***********************************************************************************
    private void pause()
    {
        // how long to pause?
        long pause = settings.getRefreshInterval() * 1000L - (cycleEnd - cycleStart);
        // Example: a 5-second interval and a 1200 ms cycle give 5000 − 1200 = 3800 ms. A cycle
        // longer than the interval gives zero or less and is raised to 20 ms.
        if (pause <= 0L)
        {
            // at least as long as an eye blink
            pause = 20L;
        }

        try
        {
            // Sleeps in 250 ms steps so stopPlease takes effect within about a quarter second.
            // Each step rounds up, so 3800 ms takes 16 steps, or 4000 ms, and 20 ms takes one 250
            // ms sleep. An interrupt ends the pause early and the loop goes on.
            while (pause > 0L && running)
            {
                Thread.sleep(250L);
                pause -= 250L;
            }
        }
        catch (InterruptedException _ex) {}
    }

    //***********************************************************************************
    public void stopPlease()
    {
        // The loop exits after the current cycle and its pause end, and then run's finally
        // disconnects.
        running = false;
    }

    //***********************************************************************************
    public SessionSettings getResults()
    {
        // Returns the live object, not a snapshot. The polling thread overwrites its fields on the
        // next cycle.
        return attr;
    }
}
