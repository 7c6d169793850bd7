/*
 * Reads messages from one MQ queue on a worker thread until stopped and passes each one to a
 * parent GetServerFrame. run() connects, opens the queue and repeatedly does a waiting get; each
 * message, including a truncated one, goes through handleMessage, which stores its text and id
 * pair in fields, and then appendMessage is called on the parent. The getters return those fields,
 * which hold the values written just before that appendMessage call on the same thread. setStop
 * clears the volatile running flag from any thread, and the loop sees it at its next check. On
 * every exit path the queue and connection are released and onWorkDone is called on the parent.
 */
package com.calvovia.mqve.view.monitor.queue.reader;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mqve.frame.client.GetServerFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * 
 * Gets messages from a queue in a loop and hands each one to the parent frame.
 *
 */
public class MQGetServer
    extends MQHandler
{
    /**
     * Tag passed to every trace call in this class.
     */
    private final String    serverName = "MQGetServer";
    private final int       errorPopupOption = 15;
    private QueueAttributes connection;
    private Class           dataClass;
    /**
     * Volatile so a setStop call from another thread is seen by the get loop in run.
     */
    private volatile boolean running = true;
    /**
     * Stays null until the first message is read successfully.
     */
    private MessageEntry    messageKey = null;
    private String          messageText = "";
    
    
    /**
     * Constructor
     * 
     * @param context application context
     * @param connection MQ queue config
     * @param bundle resource bundle
     * @param parent parent JFrame
     * @param dataClass class used to load the mask preferences
     */
    public MQGetServer(AppContext context, QueueAttributes connection, ResourceBundle bundle, JFrame parent, Class dataClass)
    {
        super(context, bundle);
        this.connection = connection;
        // parent must be a GetServerFrame, because run casts it to that type before calling back.
        this.parentWindow = parent;  
        this.dataClass = dataClass;
        
        TraceLogger.trace(serverName, "<init>", "");
    }

    
    @Override
    public void run()
    {
        TraceLogger.trace(serverName, "run", "");
        
        // Buffer length comes from the mask preferences of dataClass and caps how many bytes each
        // get takes.
        MaskPreferences masks = new MaskPreferences(this.dataClass);
        int bufferLength = masks.getBufferLength();  
        MQQueue mqQueue = null;
        // Shared input lets other readers use the queue at the same time. Fail-if-quiescing makes
        // MQ calls fail while the queue manager is shutting down instead of blocking.
        int openOptions = (MQConstants.MQOO_INQUIRE | MQConstants.MQOO_INPUT_SHARED | MQConstants.MQOO_FAIL_IF_QUIESCING);  

        try
        {
            // Returning here still runs the finally block, but onWorkDone() below is not
            // reached, so it is called before returning.
            if (connect() == false) { ((GetServerFrame)parentWindow).onWorkDone(); return; }  
        
            // A failure here is an MQException, which goes to the outer catch below.
            mqQueue = queueManager.accessQueue(connection.getQueueName(), openOptions, null, null, null);
            
            // Get message options
            MQGetMessageOptions getOptions = new MQGetMessageOptions();
            // Accepting truncated messages means a message longer than bufferLength is still
            // removed from the queue, with only its first bufferLength bytes returned.
            getOptions.options = (MQConstants.MQGMO_WAIT | 
                                  MQConstants.MQGMO_ACCEPT_TRUNCATED_MSG |
                                  MQConstants.MQGMO_FAIL_IF_QUIESCING);
            // Wait up to 2000 ms for a message. With the 500 ms sleep below, a stop request can
            // take about 2.5 seconds to end the loop.
            getOptions.waitInterval = 2000;

            while (running)
            {
                // A fresh MQMessage each pass keeps data from the previous message out of this
                // one.
                MQMessage message = new MQMessage();
    
                try
                {
                    mqQueue.get(message, getOptions, bufferLength);
                    
                    // Display
                    handleMessage(message);
                    
                    ((GetServerFrame)parentWindow).appendMessage();
                }
                catch (MQException mqex)
                {
                    // The truncation warning still leaves the partial data in message, so it is
                    // shown like a full message.
                    if (mqex.completionCode == MQConstants.MQCC_WARNING &&
                        mqex.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED)
                    {
                        // Display
                        handleMessage(message);
                        
                        ((GetServerFrame)parentWindow).appendMessage();
                    }
                    else if (mqex.completionCode == MQConstants.MQCC_FAILED &&
                             mqex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
                    {
                        // try again
                        try {
                            // Skipping the sleep once stopped lets the loop end at once. An
                            // interrupt is ignored and the loop carries on.
                            if (running) Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    else
                    {
                        // Any other MQ error ends the loop after its dialog, so the finally block
                        // then closes the queue.
                        running = false;
                        TraceLogger.trace(serverName, "run", "Error: "+mqex.getMessage());
                        TraceLogger.trace(serverName, "run", "getCause()="+mqex.getCause());
                        String msg = messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n";
                        msg += messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n";
                        // Adds the name of the MQRC_ constant that matches the reason code.
                        msg += MQConstants.lookup(mqex.reasonCode, "MQRC_.*");
                        new MessageDialog(parentWindow, msg, messageBundle.getString("popup.error"), 0, null).showDialog(this.errorPopupOption);                    
                    }
                }
            }   // end-while
        }
        catch (MQException mqex)
        {
            // Covers errors raised outside the get loop, such as the queue failing to open.
            running = false;
            TraceLogger.trace(serverName, "run", "Error: "+mqex.getMessage());
            TraceLogger.trace(serverName, "run", "getCause()="+mqex.getCause());
            String msg = messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n";
            msg += messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n";
            msg += MQConstants.lookup(mqex.reasonCode, "MQRC_.*");
            new MessageDialog(parentWindow, msg, messageBundle.getString("popup.error"), 0, null);                    
        }
        finally
        {
            try
            {
                // Close and disconnect each have their own try, so a failure closing the queue
                // still lets the disconnect run. onWorkDone is called after this block.
                if (mqQueue != null) mqQueue.close();
            }
            catch(MQException mqex)
            {
                TraceLogger.trace(serverName, "run", "Error: "+mqex.getMessage());
                TraceLogger.trace(serverName, "run", "getCause()="+mqex.getCause());
                String msg = messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n";
                msg += messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n";
                msg += MQConstants.lookup(mqex.reasonCode, "MQRC_.*");
                new MessageDialog(parentWindow, msg, messageBundle.getString("popup.error"), 0, null);                    
            }
            try
            {
                // queueManager is inherited and is set by connect.
                if (queueManager != null) queueManager.disconnect();
            }
            catch(MQException mqex)
            {
                TraceLogger.trace(serverName, "run", "Error: "+mqex.getMessage());
                TraceLogger.trace(serverName, "run", "getCause()="+mqex.getCause());
                String msg = messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n";
                msg += messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n";
                msg += MQConstants.lookup(mqex.reasonCode, "MQRC_.*");
                new MessageDialog(parentWindow, msg, messageBundle.getString("popup.error"), 0, null);                    
            }
        }
        
        ((GetServerFrame)parentWindow).onWorkDone();
    }
    
    
    /**
     * Handle the MQMessage.
     * 
     * @param message the MQMessage to process.
     */
    private void handleMessage(MQMessage message)
    {
        TraceLogger.trace(serverName, "handleMessageData", "");
        
        try
        {
            // Only string-format messages are decoded through readStringOfByteLength when
            // conversion is enabled for the queue. All others are read as raw bytes.
            if (connection.isConvertData() && MQConstants.MQFMT_STRING.equals(message.format))
            {
                messageText = message.readStringOfByteLength(message.getMessageLength());

            }
            else
            {
                // For a truncated message this length covers only the bytes that were received.
                byte[] msgData = new byte[message.getMessageLength()];
                message.readFully(msgData);
                // Decodes with the platform default charset.
                messageText = new String(msgData);
            }
            
            // This is reached only on success, so after an IOException messageKey still holds the
            // previous message's key while messageText is empty.
            messageKey = new MessageEntry(message.messageId, message.correlationId);
        }
        catch(IOException ioex)
        {
            TraceLogger.trace(serverName, "handleMessageData", "Error: "+ioex.getMessage());
            messageText = "";
        }
    }
    
    
    /**
     * Stops the get loop.
     */
    public void setStop()
    {   
        // Only sets the flag. A get already waiting finishes its wait first.
        TraceLogger.trace(serverName, "setStop", "");
        
        // set the flag to stop
        running = false;
    }

    
    /**
     * Gets the text of the last message read.
     * 
     * @return a String of the message read from MQ
     */
    public String getMessageText()
    {
        // Returns an empty string before any message is read, or after a read error.
        return messageText;
    }
    
    
    /**
     * Gets the message key (msgId and correlId).
     * 
     * @return the message key (or null)
     */
    public MessageEntry getMessageKey()
    {
        // Returns the key of the last message read successfully.
        return this.messageKey;
    }
}
