/*
 * Restores saved IBM MQ messages by publishing them to a topic, showing progress and errors in
 * Swing dialogs. The constructor picks a reader by file extension and counts the messages. It then
 * starts a progress dialog sized to that count. run() connects through the inherited MQHandler
 * state (queueManager, parentWindow, messageBundle, mqMessages) and opens the topic for
 * publication. It puts each message by index, then closes the topic, disconnects and closes the
 * reader in that order. The listener is notified only when connecting and opening the topic both
 * succeeded, so the constructor must run before run() and getMessageCount().
 */
package com.calvovia.mq.importer;

import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RestoreTopicTask extends MQHandler
{
    /**
     * Used as the class tag in every TraceLogger call here.
     */
    private final String className = "MQRestoreTopic";
    private QueueStatusEvent settings;
    private ActionListener listener;
    private ProgressDialog progress;
    /**
     * Holds the number of messages the reader reported, which bounds the loop in run(); it stays
     * -1 after a load failure, so that loop then runs zero times.
     */
    private int messageCount = 0;
    private MessageFileReader fileReader;
    /**
     * Exactly one of fileReader and archiveReader is used for a run; run() picks by whether
     * fileReader is null.
     */
    private ArchiveReader archiveReader = null;
    private boolean isArchive = false;
    
    public RestoreTopicTask(AppContext appContext, QueueStatusEvent evt, String theFile, ResourceBundle theBundle, javax.swing.JFrame theWindow, ActionListener theListener)
    {
        super(appContext, theBundle);
        
        settings = evt;
        parentWindow = theWindow;
        listener = theListener;

        TraceLogger.trace(className, "<init>", "");
        
        // The check ignores case, so "dump.VEQ" lowercases to "dump.veq" and goes to
        // MessageFileReader; any other name, such as "dump.zip", is treated as an archive.
        if (theFile.toLowerCase().endsWith(".veq"))
        {
            isArchive = false;            
        }
        else
        {
            isArchive = true;
        }
        
        try
        {
            if (isArchive)
            {
                archiveReader = new ArchiveReader(theFile, messageBundle, theWindow);
                archiveReader.open();
                // The archive is counted first and then reset before run() reads messages by
                // index.
                messageCount = archiveReader.getMessageCount();
                archiveReader.reset();
            }
            else
            {            
                fileReader = new MessageFileReader(messageBundle);
                messageCount = fileReader.load(theFile);
            }
        }
        catch (IOException e)
        {
            TraceLogger.trace(className, "<init>", "IOException: " + e.getMessage());
            MessageDialog errorDialog = new MessageDialog(theWindow, "IOException: " + e.getLocalizedMessage(),
                    messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            // The IOException and ClassNotFoundException handlers both report the error in a
            // dialog instead of throwing, so construction still completes and the progress dialog
            // below is still created.
            messageCount = -1; // -1 indicates failure
        }
        catch (ClassNotFoundException e)
        {
            TraceLogger.trace(className, "<init>", "ClassNotFoundException: " + e.getMessage());
            MessageDialog errorDialog = new MessageDialog(theWindow, "ClassNotFoundException: " + e.getLocalizedMessage(),
                    messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);                    
            messageCount = -1; // -1 indicates failure
        }

        // The progress dialog starts here, during construction, using the count found above; run()
        // advances it once per message it publishes.
        progress = new ProgressDialog(theWindow, messageBundle.getString("dialog.restoremessagestitle"), messageCount);
        progress.start();
    } // end of RestoreTopicTask()

    public void run()
    {
        TraceLogger.trace(className, "run", "");
        
        MQTopic mqTopic = null;
        MQMessage mqMessage = null;
        int openPubOptions;
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        boolean success = true;
        // This text only mirrors openPubOptions and the put options for the trace line, and has no
        // effect on the MQ calls.
        String openOutputOptions = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";

        openPubOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;

        // With SET_ALL_CONTEXT, both the open options and the put options gain the set-all-context
        // flag, because putting with that context needs the topic opened with
        // MQOO_SET_ALL_CONTEXT.
        if (settings.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
        {                                            
            openPubOptions = openPubOptions + CMQC.MQOO_SET_ALL_CONTEXT;
            pmo.options = pmo.options + CMQC.MQPMO_SET_ALL_CONTEXT;
            openOutputOptions = openOutputOptions + " + MQPMO_SET_ALL_CONTEXT"; 
        }
        else if (settings.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
        {
            pmo.options = pmo.options + CMQC.MQPMO_NO_CONTEXT;                
            openOutputOptions = openOutputOptions + " + MQPMO_NO_CONTEXT"; 
        }
        
        try
        {
            // If connect() returns false, success is cleared: the finally block closes the
            // readers, the progress dialog is finished and the listener is not called.
            boolean ok = connect();
            if (ok)
            {
            	String theTopicString = null;
            	String theTopicName = null;
            	// Empty strings are turned into null, so accessTopic gets null instead of "" for
            	// whichever of topic string and topic object is not set.
            	if (settings.getTopicString() != null && !"".equals(settings.getTopicString()))
            	{
            		theTopicString = settings.getTopicString();
            	}
            	if (settings.getTopicName() != null && !"".equals(settings.getTopicName()))
            	{
            		theTopicName = settings.getTopicName();
            	}
            	
            	
            	TraceLogger.trace(className, "run", "topicString='" + theTopicString + 
            			"' : topicObject='" + theTopicName + 
            			"' : options=MQTOPIC_OPEN_AS_PUBLICATION : openOutputOptions=" + openOutputOptions);
            	// The topic is opened once for publication with the open options computed above,
            	// and every message in the loop is put through this handle.
            	mqTopic = queueManager.accessTopic(theTopicString, theTopicName, 
                                               CMQC.MQTOPIC_OPEN_AS_PUBLICATION,
                                               openPubOptions);
                        
                // Now put the messages to the topic
                for (int i = 0; i < messageCount; i++)
                {
                    try
                    {
                    	// The reader is chosen per message by whether fileReader was created in
                    	// the constructor; readMessage(i) fetches the i-th saved message.
                    	if (fileReader != null)
                    	{
                    		mqMessage = fileReader.readMessage(i);
                    	}
                    	else
                    	{
                    		mqMessage = archiveReader.readMessage(i);
                    	}                        
                        
                        // Progress and the inherited mqMessages list are updated only after put
                        // succeeds, so a failed message is neither counted nor recorded.
                        mqTopic.put(mqMessage, pmo);
                        progress.increment();
                        mqMessages.add(mqMessage);
                    }
                    catch (MQException e)
                    {
                        TraceLogger.trace(className, "run", "Error: " + e.getMessage());
                        TraceLogger.trace(className, "run", "getCause()=" + e.getCause());
                        MessageDialog errorDialog = new MessageDialog(parentWindow,
                                messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                                messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"),
                                JOptionPane.ERROR_MESSAGE, null);
                    }
                    catch(IOException e)
                    {
                    	TraceLogger.trace(className, "run", "IOException: Error: " + e);
                        MessageDialog errorDialog = new MessageDialog(parentWindow,
                                "IOException: Error: " + e, messageBundle.getString("popup.error"),
                                JOptionPane.ERROR_MESSAGE, null);
                    }
                }
            }
            else
            {
                success = false;
            }
        }
        catch (com.ibm.mq.MQException mqe)
        {
            success = false;
            TraceLogger.trace(className, "run", "Error: " + mqe.getMessage());
            TraceLogger.trace(className, "run", "getCause()=" + mqe.getCause());
            MessageDialog errorDialog = new MessageDialog(parentWindow,
                    messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                    messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                    MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"),
                    JOptionPane.ERROR_MESSAGE, null);
        }
        finally
        {
            // Each cleanup step has its own try so that a failure in closing the topic still lets
            // the disconnect and the reader close run.
            try
            {
                if (mqTopic != null)
                    mqTopic.close();
            }
            catch (MQException mqe)
            {
                TraceLogger.trace(className, "run", "Error: " + mqe.getMessage());
                TraceLogger.trace(className, "run", "getCause()=" + mqe.getCause());
                MessageDialog errorDialog = new MessageDialog(parentWindow,
                        messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                        MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"),
                        JOptionPane.ERROR_MESSAGE, null);
            }
            
            try
            {
                if (queueManager != null)
                    queueManager.disconnect();
            }
            catch (MQException mqe)
            {
                TraceLogger.trace(className, "run", "Error: " + mqe.getMessage());
                TraceLogger.trace(className, "run", "getCause()=" + mqe.getCause());
                MessageDialog errorDialog = new MessageDialog(parentWindow,
                        messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                        messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                        MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"),
                        JOptionPane.ERROR_MESSAGE, null);
            }
            
            try
            {
            	// Uses the same test as the loop to decide which reader to close.
            	if (fileReader != null)
            	{
            		fileReader.close();
            	}
            	else
            	{
            		archiveReader.close();
            	}
            }
            catch(IOException e)
            {
                TraceLogger.trace(className, "run", "Error: " + e.getMessage());
                MessageDialog errorDialog = new MessageDialog(parentWindow, 
                        "IOException: Error: " + e, messageBundle.getString("popup.error"),
                        JOptionPane.ERROR_MESSAGE, null);
            }
        }
        
        // This is reached after a normal run, a caught MQException and a failed connect.
        progress.finish();

        // The listener receives the command "ActionRestoreQueueDone" with this task as the source.
        if (success)
        {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                    "ActionRestoreQueueDone"));
        }
    } // end of run()
    
    /**
     * Returns the count found by the constructor, or -1 if loading the file failed.
     */
    public int getMessageCount()
    {
        TraceLogger.trace(className, "getMsgCount", "");
        
        return messageCount;
    } // end of getMessageCount()
} // end of class RestoreTopicTask
